package com.youku.saosao.ar.network;

/**
 * The AR scan answer: data.redirectUrl is the page to open when the frame was recognised.
 */
public class MtopArScanData {
    public Data data;

    public static class Data {
        public String redirectUrl;
    }
}
