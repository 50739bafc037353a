// Stand-in for the Taobao Nav router (not served): turns a URL into an ACTION_VIEW Intent for this app's package,
// lets the registered preprocessors rewrite or stop it, and starts the activity that handles it.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Nav {
    private static final String TAG = "Nav";

    /** Sees (and may rewrite) every Intent before it is started; returning false stops the navigation. */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    /** Registered preprocessors, run in order. */
    public static final List<NavPreprocessor> f = new CopyOnWriteArrayList<>();

    private final Context context;
    /** The Intent being built. */
    public final Intent b;
    /** Request code; when >= 0 and the context is an Activity, the page is started for a result. */
    public int c = -1;
    /** Allow escape: when no page of this app handles the URL, other apps may. */
    public boolean d;
    /** Disallow loopback: fail instead of reopening the Activity the navigation starts from. */
    public boolean e;

    public Nav(Context context) {
        this.context = context;
        this.b = new Intent(Intent.ACTION_VIEW);
    }

    /** Adds extras to the Intent. */
    public Nav e(Bundle extras) {
        if (extras != null) {
            b.putExtras(extras);
        }
        return this;
    }

    public Nav withExtras(Bundle extras) {
        return e(extras);
    }

    /** Navigates to url; false when it is empty, stopped or has no handler. */
    public boolean d(String url) {
        return !TextUtils.isEmpty(url) && c(Uri.parse(url.trim()));
    }

    public boolean toUri(String url) {
        return d(url);
    }

    public boolean c(Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = b;
        intent.setComponent(null);
        intent.setData(uri);
        for (NavPreprocessor preprocessor : f) {
            if (!preprocessor.beforeNavTo(intent)) {
                Log.i(TAG, "navigation stopped by " + preprocessor + ": " + uri);
                return false;
            }
        }
        PackageManager pm = context.getPackageManager();
        intent.setPackage(context.getPackageName());
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null && d) {
            intent.setPackage(null);
            info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (info == null || info.activityInfo == null) {
            Log.i(TAG, "no page handles " + uri);
            return false;
        }
        ActivityInfo target = info.activityInfo;
        if (e && context instanceof Activity && target.name.equals(context.getClass().getName())) {
            Log.i(TAG, "loopback to " + target.name + " refused: " + uri);
            return false;
        }
        intent.setClassName(target.packageName, target.name);
        try {
            if (c >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, c);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException ex) {
            Log.w(TAG, "cannot start " + uri, ex);
            return false;
        }
    }
}
