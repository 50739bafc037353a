/*
 * Encrypts strings into upper-case hex and decrypts them back with AES, using a key derived from a
 * password through PBEKeySpec with a 16-byte salt, 10 iterations and a 128-bit length. c builds
 * the key spec and fills the salt through a class loaded by reflection, and e supplies the IV. b
 * writes the salt in front of the cipher text so that d can rebuild the same key. Both b and d
 * must get the same IV from e. Both swallow any failure and report it as null.
 */
package com.alipay.sdk.m.y;

import outlined.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class c {
    // Encrypts the text; the result is the salt followed by the cipher text, as upper-case hex.
    public static String b(String password, String text) {
        try {
            // The key spec carries a freshly filled 16-byte salt from c, which is later written
            // ahead of the cipher text.
            PBEKeySpec keySpec = c(password);
            byte[] bytes = text.getBytes();
            byte[] iv = e();
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(1, secretKeySpec, new IvParameterSpec(iv));
            byte[] salt = keySpec.getSalt();
            // The buffer holds the 16 salt bytes plus the cipher's upper bound for the output of
            // this input length.
            ByteBuffer buffer = ByteBuffer.allocate(salt.length + cipher.getOutputSize(bytes.length));
            buffer.put(salt);
            // After the salt is put, the buffer position is 16, so the cipher text lands right
            // after it.
            cipher.doFinal(ByteBuffer.wrap(bytes), buffer);
            byte[] output = buffer.array();
            if (output == null) {
                return "";
            }
            StringBuffer hexBuffer = new StringBuffer(output.length * 2);
            for (int i = 0; i < output.length; i++) {
                // Masking with 15 drops the sign bits the shift carries. For byte 0xA5 (-91), the
                // shift gives -6 and the mask gives 10, so 'A' is appended. The low nibble, 5,
                // gives '5'.
                hexBuffer.append("0123456789ABCDEF".charAt((output[i] >> 4) & 15));
                hexBuffer.append("0123456789ABCDEF".charAt(output[i] & 15));
            }
            return hexBuffer.toString();
        } catch (Exception e) {
            // Any failure, including a null argument or a null IV from e, yields null rather than
            // an empty string.
            return null;
        }
    }

    // Decrypts hex text produced by b; returns null unless the result is printable.
    public static String d(String password, String hex) {
        try {
            PBEKeySpec keySpec = c(password);
            // Each byte takes two hex digits, and an odd trailing digit is ignored. "1AFF" gives
            // 0x1A, then 0xFF, because byteValue of 255 is -1. A non-hex digit throws, and the
            // method returns null.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int offset = i * 2;
                data[i] = Integer.valueOf(hex.substring(offset, offset + 2), 16).byteValue();
            }
            byte[] iv = e();
            byte[] plain;
            // Input of 16 bytes or fewer holds at most the salt, so it is rejected and ends as
            // null.
            if (data.length <= 16) {
                plain = null;
            } else {
                // the first 16 bytes are the salt
                PBEKeySpec saltedSpec = new PBEKeySpec(keySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                // The stored salt replaces the one c just filled. The iteration count and key
                // length must stay equal to those in c, or the key differs from the one used to
                // encrypt.
                byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(saltedSpec).getEncoded();
                SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
                Cipher cipher = Cipher.getInstance("");
                // Mode 2 is Cipher.DECRYPT_MODE, with the same IV from e that b used.
                cipher.init(2, secretKeySpec, new IvParameterSpec(iv));
                plain = cipher.doFinal(data, 16, data.length - 16);
            }
            if (plain == null) {
                throw new Exception();
            }
            String result = new String(plain);
            boolean printable = true;
            for (byte value : result.getBytes()) {
                // Rejects control bytes 0 to 31 and 127, while negative bytes, as in multi-byte
                // characters, pass. A decrypted text containing a tab (byte 9) returns null.
                if ((value >= 0 && value <= 31) || value >= Byte.MAX_VALUE) {
                    printable = false;
                    break;
                }
            }
            if (printable) {
                return result;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String a() {
        String str = new String();
        for (int i = 0; i < 58; i += 4) {
            str = StringUtils2.newBuilder(str).append("".charAt(i)).toString();
        }
        return str;
    }

    public static PBEKeySpec c(String password) throws UnsupportedEncodingException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The name of the salt source class comes from a_2.a. The class needs a public no-argument
        // constructor for newInstance.
        Class<?> saltSourceClass = Class.forName(new String(a_2.a("")));
        Object saltSource = saltSourceClass.newInstance();
        byte[] salt = new byte[16];
        // The method is looked up by name with a single byte[] parameter and fills the 16-byte
        // array in place; that array becomes the salt.
        Method method = saltSourceClass.getMethod("", salt.getClass());
        method.setAccessible(true);
        method.invoke(saltSource, salt);
        return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    }

    /**
     * Returns the IV shared by b and d. On any exception it prints the trace and returns null,
     * which makes IvParameterSpec throw inside b or d, so they return null.
     */
    public static byte[] e() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 48; i += 2) {
                sb.append("".charAt(i));
            }
            return a_2.a(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
