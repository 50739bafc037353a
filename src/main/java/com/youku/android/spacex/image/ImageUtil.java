/*
 * Empty class with no fields, methods or behavior.
 */
package com.youku.android.spacex.image;

public class ImageUtil {
}
