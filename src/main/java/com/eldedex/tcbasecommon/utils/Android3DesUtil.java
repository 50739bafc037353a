/*
 * Turns a text key into exactly 24 bytes for DESede: it takes the key's UTF-8 bytes, pads shorter
 * input with zeros and cuts longer input off.
 */
package com.eldedex.tcbasecommon.utils;

import java.io.UnsupportedEncodingException;

public class Android3DesUtil {

    /**
     * DESede 需要24位key，按UTF-8取字节，不足补0，超出截断
     *
     * @param key 需要转换的原文
     * @throws UnsupportedEncodingException
     */
    public static byte[] toFixedLengthKeyBytes(String key) throws UnsupportedEncodingException {
        byte[] bs = new byte[24];
        byte[] temp = key.getBytes("UTF-8");
        // For example, a 5-byte key fills bs[0..4] and leaves 19 zero bytes, while a 30-byte key
        // keeps only its first 24 bytes.
        if (bs.length > temp.length) {
            System.arraycopy(temp, 0, bs, 0, temp.length);
        } else {
            System.arraycopy(temp, 0, bs, 0, bs.length);
        }
        return bs;
    }
}
