package com.youku.arch.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** The external storage root. */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();

    /** The file's bytes, or an empty array when it can't be read. */
    public static byte[] readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /** A raw resource as UTF-8 text, or "" when it can't be read. */
    public static String readFileFromRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
