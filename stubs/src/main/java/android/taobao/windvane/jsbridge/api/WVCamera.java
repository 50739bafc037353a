// Stand-in for the WindVane hybrid SDK (not served): the "WVCamera" JS plugin. The camera is a device that is
// not here, so it handles no action; d(...) records the upload service class the app names.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVCamera extends WVApiPlugin {
    public static volatile Class<?> uploadServiceClass;

    /** registerUploadService(cls) */
    public static void d(Class<?> cls) {
        uploadServiceClass = cls;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
