/*
 * Runs only a static initializer, on class load, that reads the external storage path and the
 * platform file separator.
 */
package com.youku.phone.pandora.ex.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    static {
        Environment.getExternalStorageDirectory().getPath();
        String separator = File.separator;
        char separatorChar = File.separatorChar;
    }
}
