/*
 * Static file and text helpers for the uploader: hex encoding of bytes, file length lookups, an
 * MD5 digest of a file, reading the tail of a log file, and a hand-built JSON object for string
 * maps. getFileMd5 uses bytesToHex to turn the 16-byte digest into 32 lowercase hex characters.
 * readFileLines takes its line cap from the remote config group video_upload_oss.
 */
package com.youku.android.uploader.helper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfigImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class UploadHelper {

    public static char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Each byte becomes two lowercase hex chars, high nibble first, so 0x3A gives "3a". For -1,
     * the sign-extended int masked with 0xf0 is 0xF0, so it gives "ff". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        int size = bytes.length;
        StringBuffer stringBuffer = new StringBuffer(size * 2);
        int len = 0 + size;
        for (int i = 0; i < len; i++) {
            // 取高四位
            char c0 = hexDigits[(bytes[i] & 0xf0) >> 4];
            // 取低四位
            char c1 = hexDigits[bytes[i] & 0xf];
            stringBuffer.append(c0);
            stringBuffer.append(c1);
        }
        return stringBuffer.toString();
    }

    /**
     * Returns 0 for a missing file. Unlike getFileSize, it does not leave out directories, whose
     * File.length value is not defined.
     */
    public static long getFileLength(String path) {
        try {
            File file = new File(path);
            return file.length();
        } catch (Throwable throwable) {
            Log.e("YKUploadSDK", Log.getStackTraceString(throwable));
            throwable.printStackTrace();
        }
        return 0L;
    }

    public static long getFileSize(String fileName) {
        try {
            File f = new File(fileName);
            if (f.exists() && !f.isDirectory()) {
                return f.length();
            }
        } catch (Throwable throwable) {
            Log.e("YKUploadSDK", Log.getStackTraceString(throwable));
            throwable.printStackTrace();
        }
        return 0L;
    }

    /**
     * Reads the file in 1 KB chunks into an MD5 digest. An open, read or algorithm failure returns
     * null in place of the hex string.
     */
    public static String getFileMd5(String path) {
        FileInputStream fis = null;
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = null;
            fis = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int len = -1;
            md = MessageDigest.getInstance("MD5");
            // read returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                // 该对象通过使用 update（）方法处理数据,使指定的 byte数组更新摘要
                md.update(buffer, 0, len);
            }
            fis.close();
            // 通过执行诸如填充之类的最终操作完成哈希计算。在调用此方法之后,摘要被重置
            return bytesToHex(md.digest());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the last maxLine lines, each followed by the platform line separator, or "" for a
     * null file. The file is read twice: once to count its lines, then again to skip to the start
     * line and copy the rest.
     */
    public static String readFileLines(File file) {
        if (file == null) {
            return "";
        }
        // Stays 1 if the file cannot be opened, which makes start 0.
        int lines = 1;
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(file));
            // Counts every line read, including a last line without a terminator.
            lines = 0;
            while (reader.readLine() != null) {
                lines++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        int maxLine = 500;
        try {
            // If the config value cannot be parsed, the assignment never happens and the cap stays
            // 500.
            maxLine = Integer.parseInt(OrangeConfigImpl.k.d("video_upload_oss", "uploadOssFileLines", "500"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With 1200 lines, start is 700. A file shorter than maxLine
        // starts at 0.
        int start = lines - maxLine > 0 ? lines - maxLine : 0;

        String logText = "";
        int line = 0;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // start > line is tested first, so no line is used up once start lines have been
            // skipped. The loop also stops early at end of file.
            while (start > line && br.readLine() != null) {
                line += 1;
            }
            while ((logText = br.readLine()) != null) {
                sb.append(logText).append(LINE_SEPARATOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();

    }

    /**
     * Quotes each key and value with fastjson and joins them as an object. Entries with a null key
     * or value, and entries that fail to convert, are skipped. An empty map gives "{}".
     */
    public static String mapToJsonString(Map<String, String> data) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("{");
        if (!data.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

            String key;
            Object value;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                if (key != null && value != null) {
                    try {
                        sb.append(JSON.toJSONString(key)).append(':').append(JSON.toJSONString(value)).append(',');
                    } catch (Throwable e) {
                        TBSdkLog.e("mtopsdk.ReflectUtil", (new StringBuilder(64)).append("[converMapToDataStr] convert key=").append(key).append(",value=").append(value).append(" to dataStr error.").toString(), e);
                    }
                }
            }

            // Drops the trailing comma. A length of 1 means only "{" was written, for example when
            // every entry was skipped, so nothing is removed.
            int strLen = sb.length();
            if (strLen > 1) {
                sb.deleteCharAt(strLen - 1);
            }
        }

        sb.append("}");
        return sb.toString();
    }

}
