/*
 * Returns an open ID from the cache object held by the OpenIdManager singleton, refreshing it
 * through a content provider query once it has expired. getOpenId writes the refreshed value and
 * expiry back into that shared cache object. It invalidates the manager when the reply code is not
 * 1000. isSupported() finds the application context by reflection and then asks the manager.
 */
package com.meizu.flyme.openidsdk;

import android.app.ActivityThread;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;

public class OpenIdHelper {

  /**
   * Reflective handle to ActivityThread.currentApplication, looked up on the first isSupported()
   * call and reused afterwards.
   */
  public static Method currentApplicationMethod;

  private static final String OPENID_CONTENT_PROVIDER_URI =
      "content://com.meizu.flyme.openidsdk/";

  /**
   * 获取open id.
   *
   * @param context context
   * @return open id
   */
  public static String getOpenId(Context context) {
    String openId = null;
    OpenIdManager openIdManager = OpenIdManager.getInstance();
    Context appContext = context.getApplicationContext();
    OpenId cacheOpenId = openIdManager.openId;
    Cursor cursor = null;
    // With no cached entry, null is returned and no query runs, so the manager's cache must be
    // filled before this is useful.
    if (null == cacheOpenId) {
      return null;
    }
    // Example: with expireTime 5000 and a current time of 4000, the cached value is returned
    // without I/O; at 5000 or later the refresh path runs.
    if (cacheOpenId.expireTime > System.currentTimeMillis()) {
      openId = cacheOpenId.openId;
    } else {
      // If the manager reports no support, openId stays null even though a stale value is cached.
      if (openIdManager.isSupported(appContext, true)) {
        Uri oidUri = Uri.parse(OPENID_CONTENT_PROVIDER_URI);
        try {
          // The cached key is the only selection argument; projection, selection and sort order
          // are all null.
          cursor = appContext.getContentResolver()
              .query(oidUri, null, null, new String[]{cacheOpenId.key}, null);
          if (null != cursor) {
            ValueData valueData = OpenIdManager.readValueData(cursor);
            openId = valueData.openId;
            // cacheOpenId is the manager's own object, so these writes refresh the cache for later
            // calls.
            cacheOpenId.openId = openId;
            cacheOpenId.expireTime = valueData.expireTime;
            // After invalidating, support is rechecked with false and then, only if that fails,
            // with true; the value just read is still returned.
            if (valueData.code != 1000) {
              openIdManager.invalidate(appContext);
              boolean supported = openIdManager.isSupported(appContext, false);
              if (!supported) {
                supported = openIdManager.isSupported(appContext, true);
                String printLog = "not support, forceQuery "
                    + "isSupported: " + supported;
              }
            }
          } else if (openIdManager.isSupported(appContext, false)) {
            boolean supported = openIdManager.isSupported(appContext, true);
            String printLog = "forceQuery isSupported : " + supported;
          }
        } catch (Exception e) {
          // Any failure is swallowed; openId keeps whatever was assigned before the exception,
          // possibly null.
          String errorMsg = e.getMessage();
        } finally {
          if (null != cursor) {
            cursor.close();
          }
        }
      }
    }
    return openId;
  }

  /**
   * 是否支持.
   *
   * @return true支持，false不支持
   */
  public static final boolean isSupported() {
    Context context = null;
    try {
      if (currentApplicationMethod == null) {
        currentApplicationMethod = ActivityThread.class
              .getMethod("currentApplication");
        currentApplicationMethod.setAccessible(true);
      }
      context = (Context) currentApplicationMethod.invoke(null);
    } catch (Exception e) {
      Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString());
    }
    // A failed reflective lookup leaves context null, which reports no support.
    if (context == null) {
      return false;
    }
    OpenIdManager openIdManager = OpenIdManager.getInstance();
    return openIdManager.isSupported(context, false);
  }
}
