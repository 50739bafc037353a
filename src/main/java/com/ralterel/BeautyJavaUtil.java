/*
 * Reads a whole file into a byte array through one static helper and prints the stack trace of any
 * failure.
 */
package com.ralterel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BeautyJavaUtil {
    public static byte[] readFileBytes(String filePath) {
        File file;
        FileInputStream stream = null;
        byte[] buffer = null;
        try {
            file = new File(filePath);
            // The buffer is sized from file.length() before opening; an open or read failure
            // returns null.
            buffer = new byte[(int) file.length()];
            stream = new FileInputStream(file);
            stream.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            // The stream is non-null only once opening succeeded, so a failed open skips the
            // close.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // A close failure escapes unchecked rather than returning the bytes already
                    // read.
                    throw new RuntimeException(e);
                }
            }
        }
        return buffer;
    }
}
