/*
 * Empty class that declares no fields or methods.
 */
package com.melvaro.android.flutter.biz.imageloader.power_image.utils;

public class CastUtil {
}
