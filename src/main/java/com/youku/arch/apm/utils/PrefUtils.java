/*
 * Wraps a private SharedPreferences file named yk_apm_evaluator, opened lazily from the APM
 * application and cached, with one shared editor, in static fields. Readers fall back quietly when
 * the file cannot be opened, and writers use apply, so saves are asynchronous. isDateToday and
 * saveDateToday store and compare a yyyyMMdd stamp, so callers can tell whether a key was stamped
 * on the current local day.
 */
package com.youku.arch.apm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.arch.apm.core.APM;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefUtils {

  public static SharedPreferences sharedPreferences;
  public static SharedPreferences.Editor editor;

  public static int getInt(String key, int value) {
    try {
      SharedPreferences sharedPreferences = getPreferences();
      if (sharedPreferences != null) {
        return sharedPreferences.getInt(key, value);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return value;
  }

  public static SharedPreferences getPreferences() {
    try {
      // If the application is not yet available, the exception is swallowed and null is returned.
      // The field stays null, so a later call tries again.
      if (null == sharedPreferences) {
        sharedPreferences = APM.instance.getApplication().getSharedPreferences("yk_apm_evaluator",
            Context.MODE_PRIVATE);
      }
    } catch (Throwable ignored) {
    }
    return sharedPreferences;
  }

  public static SharedPreferences.Editor getEditor() {
    try {
      if (null == editor) {
        // When preferences are null, edit throws, the exception is printed and editor stays null,
        // which is why writers check for null.
        editor = getPreferences().edit();
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    return editor;
  }

  public static String getString(String key) {
    try {
      SharedPreferences sharedPreferences = getPreferences();
      if (null != sharedPreferences) {
        return sharedPreferences.getString(key, "");
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    // Null here means the preferences could not be opened, while a missing key gives "".
    return null;
  }

  public static boolean isDateToday(String key) {
    Date today = new Date();
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    String dateToday = df.format(today);
    String lastDate = getString(key);
    return dateToday.equals(lastDate);
  }

  public static void saveDateToday(String key) {
    Date today = new Date();
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    String dateToday = df.format(today);

    try {
      SharedPreferences.Editor et = getEditor();
      if (et != null) {
        et.putString(key, dateToday).apply();
      }
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
  }

  public static void putInt(String key, int value) {
    try {
      SharedPreferences.Editor et = getEditor();
      if (et != null) {
        et.putInt(key, value).apply();
      }
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
  }

}
