// Stand-in for the power_image Flutter plugin (not served): one image request from the Dart side; a holds its
// source parameters ("src", ...), c and d the wanted width and height (not positive: any size).
package com.taobao.power_image.request;

import java.util.Map;

public class PowerImageRequestConfig {
    public Map<String, Object> a;
    public int c;
    public int d;

    public PowerImageRequestConfig(Map<String, Object> src, int width, int height) {
        this.a = src;
        this.c = width;
        this.d = height;
    }
}
