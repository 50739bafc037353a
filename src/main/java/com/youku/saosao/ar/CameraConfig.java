/*
 * Sets once, when the class loads, the rotation applied to preview frames before upload: 90
 * degrees, or 180 or 270 on two specific device models.
 */
package com.youku.saosao.ar;

import android.os.Build;

public class CameraConfig {
    public static int rotationDegrees = 90;

    static {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        if (model.contains("M9") && brand.contains("Meizu")) {
            rotationDegrees = 180;
        } else if (model.contains("Nexus 5X")) {
            rotationDegrees = 270;
        }
    }
}
