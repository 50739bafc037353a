/*
 * Computes the lowercase hexadecimal MD5 digest of a string's bytes, returning an empty string for
 * null or empty input or when MD5 is unavailable.
 */
package com.efs.sdk.base.core.util.digest;

import com.efs.sdk.base.core.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class Md5Util2 {
    public static String md5(String src) {
        String value = "";
        if (src != null && src.length() > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(src.getBytes());

                BigInteger bigInteger = new BigInteger(1, bytes);
                // The digest is read as a positive BigInteger and padded to 32 hex digits, so a
                // digest starting with a zero byte keeps its leading zeros.
                value = String.format(Locale.CHINA, "%032x", bigInteger);
            } catch (NoSuchAlgorithmException e) {
                Log.error("WPK.DE", "md5 error", e);
            }
        }
        return value;
    }
}
