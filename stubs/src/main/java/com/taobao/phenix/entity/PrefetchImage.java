// Stand-in for the Phenix prefetch result (not served): the URL and how many bytes were fetched.
package com.taobao.phenix.entity;

public class PrefetchImage {
    public final String url;
    public final int length;

    public PrefetchImage(String url, int length) {
        this.url = url;
        this.length = length;
    }
}
