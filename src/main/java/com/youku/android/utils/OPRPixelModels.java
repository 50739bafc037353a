/*
 * Carries a model base directory and name, empty until fillPixelModels sets them.
 */
package com.youku.android.utils;

public class OPRPixelModels {
    public String baseDir = "";
    public String modelName = "";
}
