/*
 * One-method interface that takes an image URL string and returns a string.
 */
package com.youku.android.spacex.image;

public interface ImageFilter {
    String preDealImageUrl(String url);
}
