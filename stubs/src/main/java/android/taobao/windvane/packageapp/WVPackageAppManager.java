// Stand-in for the WindVane hybrid SDK (not served): the offline-package manager; there is no package
// server, so init only keeps the context.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();

    public volatile Context context;

    /** getInstance() */
    public static WVPackageAppManager a() {
        return INSTANCE;
    }

    /** init(context) */
    public void b(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
