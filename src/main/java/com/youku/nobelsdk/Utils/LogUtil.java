/*
 * Logs error messages through Android's Log only while the static enabled flag is set.
 */
package com.youku.nobelsdk.Utils;

import android.util.Log;

public class LogUtil {

  public static boolean enabled;

  public static void LogError(String tag, String msg) {
    if (!enabled) {
      return;
    }
    Log.e(tag, msg);
  }
}
