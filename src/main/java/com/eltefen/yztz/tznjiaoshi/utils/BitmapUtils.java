/*
 * Shrinks an image file before upload so that its longer side is at most 1000 pixels, then writes
 * it as a JPEG at quality 80. It first reads only the bounds and picks a power-of-two sample size.
 * Next it decodes at that size and scales the remaining excess exactly. Any step that fails falls
 * back to the source path.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：等比缩小到长边不超过 1000 像素，存成 JPEG。
 */
public class BitmapUtils {

    private static final int MAX_SIZE = 1000;

    /**
     * 把 srcPath 的图片压缩后写到 destPath（目录不存在就建），返回要上传的文件路径；压缩失败时返回原图路径。
     */
    public static String ScaleBitmap(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Unreadable or non-image files leave the size at 0 or -1, so the original path is
        // returned.
        if (longSide <= 0) {
            return srcPath;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The loop doubles the sample size while halving once more would still leave at least
        // 1000. For a long side of 4000, 4000/2=2000 gives 2, then 4000/4=1000 gives 4, then
        // 4000/8=500 stops. The result is 4, which decodes to 1000.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling can leave the long side above 1000. For 3000, sampling by 2 gives 1500, and
        // this step scales it to 1000 while keeping the aspect ratio.
        if (side > MAX_SIZE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIZE / side,
                    bitmap.getHeight() * MAX_SIZE / side, true);
            // The unscaled bitmap is freed as soon as the scaled copy exists, so at most one full
            // bitmap stays alive.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The finally block still runs after this return, so the bitmap is recycled on success
            // as well as on failure.
            return destPath;
        } catch (IOException e) {
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }
}
