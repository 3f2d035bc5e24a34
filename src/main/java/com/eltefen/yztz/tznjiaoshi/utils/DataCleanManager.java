/*
 * Reports and clears the app's cache. It uses the internal cache directory and, only while
 * external storage is mounted, the external cache directory too. The size is the recursive sum of
 * file lengths, formatted in binary units. Clearing deletes everything inside those directories
 * but keeps the directories themselves.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的大小与清除：内部缓存目录和（已挂载时）外部缓存目录
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while the storage state is MEDIA_MOUNTED. Clearing
        // follows the same rule.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录里的文件，目录本身保留
    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A child directory is emptied first, because File.delete fails on a directory that
            // still has entries.
            deleteDir(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes. A plain file counts its own length.
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    //如 0kB、12.34KB、1.2MB
    private static String getFormatSize(double size) {
        // Amounts below 1024 bytes give "0kB". Otherwise the value is divided by 1024 until it is
        // under 1024 or TB is reached. For example, 1536000 bytes is 1500 KB, then 1.4648 MB,
        // which rounds half-up to "1.46MB".
        double kb = size / 1024;
        if (kb < 1) return "0kB";
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
