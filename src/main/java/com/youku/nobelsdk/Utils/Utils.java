/*
 * Static helpers for hex encoding, delimited-list membership tests, hashing a key into a bucket
 * number, and splitting a string on a delimiter; hashBucket relies on toHex to turn the SHA-1
 * digest into text before hashing it again.
 */
package com.youku.nobelsdk.Utils;

import common.StringUtils2;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

  /**
   * Each byte is masked to 0..255 and written as two lowercase hex digits, so -1 gives "ff" and 10
   * gives "0a"; an empty array gives "".
   */
  public static String toHex(byte[]  buffer) {
    String hex = "";
    String byteHex = "";

    for (int i = 0; i < buffer.length; i++) {
      byteHex = Integer.toHexString(buffer[i] & 0xff);

      hex = hex + (byteHex.length() == 1 ? "0" + byteHex: byteHex);
    }

    return hex;
  }

  /**
   * Wrapping joined in the quote lets the first and last entries match like the middle ones; with
   * joined "a,b", value "b" and quote ",", the text ",a,b," contains ",b,", so the result is true,
   * while value "ab" does not match.
   */
  public static boolean isQuoted(String joined, String value, String quote){

    String wrapped = StringUtils2.concat3(quote, joined, quote);

    if (wrapped.contains(quote + value + quote)) {
      return true;
    }
    return false;
  }

  /**
   * Returns -100 when SHA-1 is unavailable; otherwise the hex digest's String hashCode is made
   * non-negative and reduced modulo 1000, so a hash of -1234567 gives 567.
   */
  public static int hashBucket(String key){
    byte[] bytes = key.getBytes();
    String hexString = null;
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("SHA-1");
      md.update(bytes);
      hexString = toHex(md.digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    if(TextUtils.isEmpty(hexString)){
      return -100;
    }

    return Math.abs(hexString.hashCode()) % 1000;
  }


  /**
   * Empty entries are kept: "a,,b" gives ["a","","b"], and "a," gives ["a",""]; null or empty src
   * gives an empty list.
   */
  public static List<String> split(String src, String delimiter) {
    List<String> parts = new ArrayList<String>(11);
    if (TextUtils.isEmpty(src)) {
      return parts;
    }

    int start = 0;
    int end = 0;
    while (true) {
      end = src.indexOf(delimiter + "", start);
      if (end == -1) {
        parts.add(src.substring(start));
        break;
      }
      parts.add(src.substring(start, end));

      // Math.max keeps start moving forward by at least one character for an empty delimiter.
      start = end + Math.max((delimiter + "").length(), 1);
    }
    return parts;
  }
}
