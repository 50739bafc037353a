package com.bytedance.hume.readapk.util;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The channel comment HumeSDK reads from the end of an APK: comment bytes (UTF-8 JSON), then the
 * comment length as a 2-byte little-endian short, then this magic.
 */
public class CommentUtils {

    public static final byte[] magic = "!hume!channel!".getBytes(Charset.forName("UTF-8"));

    public static boolean isMagic(byte[] bytes) {
        return Arrays.equals(bytes, magic);
    }

    /** Reads two bytes as a little-endian short, the byte order of every ZIP field. */
    public static short readShort(DataInput input) throws IOException {
        int low = input.readUnsignedByte();
        int high = input.readUnsignedByte();
        return (short) ((high << 8) | low);
    }
}
