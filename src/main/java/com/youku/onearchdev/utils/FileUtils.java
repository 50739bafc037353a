/*
 * Writes a string into one fixed file under the application's files directory and reads it back as
 * UTF-8. Each save replaces the whole file.
 */
package com.youku.onearchdev.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the MTOP mock body in one file of the app's files folder; the mock receiver reads it back.
 */
public class FileUtils {
    public static final String MOCK_FILE = "onearchdev_mock_data";

    public static File mockFile() {
        return new File(ContextUtil.application.getFilesDir(), MOCK_FILE);
    }

    public static void saveToFile(String data) {
        try (OutputStream out = new FileOutputStream(mockFile())) {
            // A null string is saved as an empty file.
            out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveMockData(String data) {
        saveToFile(data);
    }

    public static String readMockData() {
        File file = mockFile();
        // A missing file reads as empty, which is the same result as a failed read.
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and it stops early if the file got shorter, keeping only the
            // n bytes that were read.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
