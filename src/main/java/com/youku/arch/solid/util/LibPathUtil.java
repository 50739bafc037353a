/*
 * Recursively deletes a directory tree, files first and then each emptied folder.
 */
package com.youku.arch.solid.util;

import android.util.Log;

import java.io.File;

/**
 * Solid库文件路径工具类
 */
public final class LibPathUtil {
    public static void deleteDir(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable path, so such arguments are
        // left untouched.
        if (files != null) {
            Log.e("delete", file.getAbsolutePath());
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDir(files[i]);
                } else {
                    files[i].delete();
                }
            }
            file.delete();
        }
    }
}
