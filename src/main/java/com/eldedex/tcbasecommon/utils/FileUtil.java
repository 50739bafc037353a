/*
 * Contains only a static block that reads the external storage path and the file separators when
 * the class loads.
 */
package com.eldedex.tcbasecommon.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    static {
        Environment.getExternalStorageDirectory().getPath();

        String separator = File.separator;

        char separatorChar = File.separatorChar;
    }

}
