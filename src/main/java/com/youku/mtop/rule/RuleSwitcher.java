/*
 * Splits devices into a gray rollout. sha1Hex gives the lowercase hex SHA-1 of a string.
 * isInPercentage hashes the device utdid, the rule key and the user info together and keeps the
 * first five hex digits as a number. The device is inside the rollout when that number falls at or
 * below the given share of the five-digit range.
 */
package com.youku.mtop.rule;

import com.ut.device.UTDevice;
import com.youku.httpcommunication.YoukuConfig;

import java.security.MessageDigest;

public class RuleSwitcher {

    /**
     * Returns 40 lowercase hex characters. The string is encoded with the platform default
     * charset, and each byte is masked to 0–255 and left-padded, so 0x0a becomes "0a".
     */
    public static String sha1Hex(String str) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(str.getBytes());
        byte[] encryptContext = md.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : encryptContext) {
            String temp = Integer.toHexString(b & 0xff);
            if (temp.length() == 1) {
                builder.append("0");
            }
            builder.append(temp);
        }
        return builder.toString();
    }

    /**
     * Returns false when grayPercentage is 0 or below, or when hashing fails. If the utdid lookup
     * fails, the device part is empty. A null userInfo joins the string as the text "null".
     */
    public static boolean isInPercentage(String rulebeanKey, double grayPercentage) throws Exception {
        String deviceInfo = "";
        try {
            deviceInfo = UTDevice.getUtdid(YoukuConfig.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userInfo = YoukuConfig.userInfo;
        if (0 >= grayPercentage)
            return false;
        try {
            // Five hex digits span 0 to 0xFFFFF, which is this max.
            int max = 1048575;
            int min = 0;
            String preCalHex = deviceInfo + rulebeanKey + userInfo;
            String calHex = sha1Hex(preCalHex);
            calHex = calHex.substring(0, 5);
            long hashCode = Long.decode(String.format("0x%s", calHex));
            // With grayPercentage 0.1, percent is (int)(1048575 * 0.1) = 104857. A prefix of 0a3f2
            // decodes to 41970, which is within range, so the result is true. Since min is 0,
            // start is always 0.
            int percent = (int) (max * grayPercentage);
            int start = min * max;
            if (hashCode <= percent && hashCode >= start) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
