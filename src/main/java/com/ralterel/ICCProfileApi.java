/*
 * Declares native methods from the icc_profile_api library: two extraction calls take a path or
 * bytes and return a boolean, plus a release call and getters returning doubles.
 */
package com.ralterel;

public class ICCProfileApi {
    static {
        try {
            System.loadLibrary("icc_profile_api");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public native  boolean tryExtract(String pathName);

    public native  boolean tryExtractFromMem(byte[] pathByte);


    public native  void release();

    public native  double[] getRedTrc();

    public native  double[] getGreenTrc();

    public native  double[] getBlueTrc();

    public native  double[] getWhitePoints();

    public native  double getGamma();
}
