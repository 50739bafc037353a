/*
 * Plain holder for a suggested width and height beside the screen width and height, with a
 * toString that prints all four values.
 */
package com.eldedex.tcbasecommon.responsive;

public class ResponsiveSize {
    public int suggestWidth;

    public int suggestHeight;

    public int screenWidth;
    public int screenHeight;

    @Override
    public String toString() {
        return "ResponsiveSize{" +
                "suggestWidth=" + suggestWidth +
                ", suggestHeight=" + suggestHeight +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                '}';
    }
}
