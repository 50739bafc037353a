/*
 * Holds the device maker string from Build.MANUFACTURER, read once at class load.
 */
package com.youku.runtimepermission;

import android.os.Build;

class Manufacturer {
  public static final String manufacturer = Build.MANUFACTURER;

  public Manufacturer() {}
}
