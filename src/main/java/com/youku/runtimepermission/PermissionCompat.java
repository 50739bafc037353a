/*
 * Checks runtime permissions and returns their states as a map from permission name to
 * PackageManager code, 0 for granted and -1 for denied. The check used depends on the app's target
 * SDK. Two special permissions are read through Settings instead. For three device makers,
 * phone-state access is also probed with a real call. The class also defines the confirm and
 * cancel callbacks that WidgetUtils.showRationaleDialog runs.
 */
package com.youku.runtimepermission;

import helpers.StringUtils2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.Arrays;
import java.util.Objects;

public class PermissionCompat {
  /**
   * Three permission names: storage write, storage read, then phone state.
   */
  public static final String[] requiredPermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE" };
  
  static {
    SimpleArrayMap<String, String> runtimePermissionToOpMap = new ArrayMap<>();
    runtimePermissionToOpMap.put("android.permission.READ_CONTACTS", "OP_READ_CONTACTS");
    runtimePermissionToOpMap.put("android.permission.CAMERA", "OP_CAMERA");
    runtimePermissionToOpMap.put("android.permission.WRITE_SETTINGS", "OP_WRITE_SETTINGS");
    runtimePermissionToOpMap.put("android.permission.ACCESS_COARSE_LOCATION", "OP_COARSE_LOCATION");
    runtimePermissionToOpMap.put("android.permission.ACCESS_FINE_LOCATION", "OP_FINE_LOCATION");
    runtimePermissionToOpMap.put("android.permission.VIBRATE", "OP_VIBRATE");
    runtimePermissionToOpMap.put("android.permission.SYSTEM_ALERT_WINDOW", "OP_SYSTEM_ALERT_WINDOW");
    runtimePermissionToOpMap.put("android.permission.RECORD_AUDIO", "OP_RECORD_AUDIO");
    runtimePermissionToOpMap.put("android.permission.WAKE_LOCK", "OP_WAKE_LOCK");
    new ArrayMap<String, String>();
  }
  
  /**
   * Each call builds a new map. A null or empty array returns it empty before context is touched,
   * so context may be null only in that case. Repeated names collapse into one key, and the last
   * put wins. With deniedOnly true, {CAMERA granted, RECORD_AUDIO denied} gives {RECORD_AUDIO:
   * -1}.
   */
  public static ArrayMap<String, Integer> checkPermissions(Context context, boolean deniedOnly, String... permissions) {
    ArrayMap<String, Integer> result = new ArrayMap<>();
    if (permissions == null || permissions.length == 0)
      return result; 
    // Branching uses the app's targetSdkVersion, not the SDK level of the device.
    int targetSdkVersion = (context.getApplicationInfo()).targetSdkVersion;
    context.toString();
    Arrays.toString(permissions);
    for (String permission : permissions) {
      // Below API 23 only PermissionChecker is asked. Any non-zero result, including -2 for an
      // app-op denial, becomes -1. A granted permission is added as 0 unless deniedOnly is set.
      if (targetSdkVersion < Build.VERSION_CODES.M) {
        if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
          result.put(permission, PackageManager.PERMISSION_DENIED); 
        } else if (!deniedOnly) {
          result.put(permission, PackageManager.PERMISSION_GRANTED);
        } 
      } else if ("android.permission.WRITE_SETTINGS".equals(permission)) {
        if (!Settings.System.canWrite(context)) {
          result.put("android.permission.WRITE_SETTINGS", PackageManager.PERMISSION_DENIED);
        } else if (!deniedOnly) {
          result.put("android.permission.WRITE_SETTINGS", PackageManager.PERMISSION_GRANTED);
        } 
      } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
        if (!Settings.canDrawOverlays(context)) {
          result.put("android.permission.SYSTEM_ALERT_WINDOW", PackageManager.PERMISSION_DENIED);
        } else if (!deniedOnly) {
          result.put("android.permission.SYSTEM_ALERT_WINDOW", PackageManager.PERMISSION_GRANTED);
        } 
      } else if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        result.put(permission, PackageManager.PERMISSION_DENIED);
      } else {
        String manufacturer = Manufacturer.manufacturer;
        // On these ROMs the reported grant state is probed with a real call
        if ("meizu".equalsIgnoreCase(manufacturer) || "vivo".equalsIgnoreCase(manufacturer) || "OPPO".equalsIgnoreCase(manufacturer)) {
          // Stays true for every permission except READ_PHONE_STATE, the only one probed. An empty
          // or null software version counts as denied.
          boolean granted = true;
          try {
            if ("android.permission.READ_PHONE_STATE".equals(permission))
              granted = !TextUtils.isEmpty(((TelephonyManager) context.getSystemService("phone")).getDeviceSoftwareVersion()); 
            Objects.toString(context);
          } catch (Exception e) {
            // Any exception from the probe is logged and counts as denied. A null message is
            // swapped for an empty string before logging.
            String message = StringUtils2.finishMessage(StringUtils2.startMessage(e, "Exception Raised in #isPermissionGranted from Rom "), Manufacturer.manufacturer, ":  ");
            if (message == null)
              message = ""; 
            Log.e("runtimepermission", message, e);
            granted = false;
          } 
          if (!granted) {
            result.put(permission, PackageManager.PERMISSION_DENIED);
            // Skips the granted put below, so the denied entry is kept.
            continue;
          } 
        } 
        if (!deniedOnly)
          result.put(permission, PackageManager.PERMISSION_GRANTED); 
      } 
    } 
    result.toString();
    return result;
  }
  
  public static class AlertHandler {}
  
  public static class AlertResultHandler {}
  
  /**
   * Run by showRationaleDialog after the negative button has dismissed the dialog.
   */
  public static interface onCanceledListener {
    void onCanceled();
  }
  
  /**
   * Run by showRationaleDialog after the positive button has dismissed the dialog.
   */
  public static interface onConfirmedListener {
    void onconfirmed();
  }
  
  public static class RequestHandler {}
  
  public static class ResultHandler {}
  
  public static class SpecialPermissionRequestHandler {}
}
