/*
 * Computes MD5 hex digests of files or streams and hands out one shared lock per absolute file
 * path. Digest errors are swallowed rather than thrown: a missing file gives an empty string, and
 * a failure opening or reading gives null or an empty string. Callers must therefore treat both
 * null and empty as no digest.
 */
package com.youku.arch.solid.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文件操作工具类
 */
public class FileUtil {

    public static final char[] EMPTY_CHARS = {};

    /**
     * 获取文件的摘要
     */
    public static String getFileDigest(File file) {
        // A null or missing file gives the empty string, while failing to open the file gives
        // null.
        if (file == null || !file.exists()) {
            return "";
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            return getStreamDigest(fileInputStream);
        } catch (Exception e) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * 获取文件锁
     */
    public static Lock getFileLock(File file) {
        // The map is guarded by its own monitor, so concurrent callers for the same absolute path
        // always receive the same ReentrantLock.
        synchronized (lockMap) {
            String key = file.getAbsolutePath();
            Lock lock = lockMap.get(key);
            if (lock == null) {
                lock = new ReentrantLock();
                lockMap.put(file.getAbsolutePath(), lock);
            }
            return lock;
        }
    }

    public static final Map<String, Lock> lockMap = new HashMap<String, Lock>(0);

    /**
     * 获取流的摘要信息
     */
    public static String getStreamDigest(InputStream inputStream) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(inputStream);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder result = new StringBuilder(32);
            byte[] buffer = new byte[100 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] digestBytes = digest.digest();
            for (int i = 0; i < digestBytes.length; i++) {
                // Each byte is padded to two hex digits: 0x0a gives 10+256=266, hex 10a, and
                // dropping the first character leaves 0a.
                result.append(Integer.toString((digestBytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return result.toString();
        } catch (Exception ex) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }
}
