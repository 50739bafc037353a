package com.youku.nobelsdk.Utils;

import common.StringUtils2;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

  public static String toHex(byte[]  buffer) {
    String s = "";
    String s1 = "";

    for (int i = 0; i < buffer.length; i++) {
      s1 = Integer.toHexString(buffer[i] & 0xff);

      s = s + (s1.length() == 1 ? "0" + s1: s1);
    }

    return s;
  }

  public static boolean isQuoted(String headerName, String value, String quote){

    String temp = StringUtils2.concat3(quote, headerName, quote);

    if (temp.contains(quote + value + quote)) {
      return true;
    }
    return false;
  }

  public static int hashBucket(String lib){
    byte[] ll = lib.getBytes();
    String hexString = null;
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("SHA-1");
      md.update(ll);
      hexString = toHex(md.digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    if(TextUtils.isEmpty(hexString)){
      return -100;
    }

    int bucketId =  Math.abs(hexString.hashCode()) % 1000;
    return bucketId;
  }


  public static List<String> split(String src, String de) {
    List<String> str = new ArrayList<String>(11);
    if (TextUtils.isEmpty(src)) {
      return str;
    }

    int p = 0;
    int q = 0;
    while (true) {
      q = src.indexOf(de + "", p);
      if (q == -1) {
        str.add(src.substring(p));
        break;
      }
      str.add(src.substring(p, q));

      p = q + Math.max((de + "").length(), 1);
    }
    return str;
  }
}
