/*
 * Provides two file helpers. One deletes the plain files directly inside a folder. The other
 * closes a stream and ignores errors.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具：上传完成后清掉压缩图片的临时文件夹。
 */
public class FilesUtils {

    /** 删除文件夹 dirPath 里的文件（文件夹本身保留）。 */
    public static void clearFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null when dirPath does not exist or is not a directory, so the call does
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders and their contents are left in place. Only plain files at the top level
            // are deleted.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** 关闭流 c（可为 null），关闭时的异常忽略。 */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
