/*
 * Launches the app the way the launcher does and prints what the first screen shows; it makes no
 * assertions, so it passes whenever startup does not throw. Robolectric creates the manifest's
 * Application, and the test resolves the launcher activity, builds it through resume and writes a
 * report to standard output. The report names the Application class and the activity (marked when
 * it is finishing), lists the visible non-empty texts of its view tree, those of the latest dialog
 * if it is showing, and the next activity it started.
 */
package com.eldedex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program the way the launcher does: Robolectric creates the Application named in the
 * manifest, this launches the launcher activity and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that resolves for MAIN/LAUNCHER in the app's package; get(0)
        // throws when none is declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Sets the resolved component on the intent, so the activity receives the same explicit
        // intent a launcher would send.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible, so the
        // tree and any dialogs exist by now.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        StringBuilder out = new StringBuilder();
        out.append("application: ").append(RuntimeEnvironment.getApplication().getClass().getName()).append('\n');
        out.append("screen: ").append(activity.getClass().getName()).append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        print(activity.getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            print(dialog.getWindow().getDecorView(), "  ", out);
        }
        // peekNextStartedActivity reads the next started activity without removing it from the
        // queue.
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            out.append("opens: ").append(next.getComponent().getClassName()).append('\n');
        }
        System.out.println(out);
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped together with its whole subtree, and
     * the indent is never increased, so the output is a flat list.
     */
    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }
}
