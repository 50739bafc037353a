/*
 * Callback an ApmJob can implement to hear of activity starts.
 */
package com.youku.arch.apm.core;

import android.app.Activity;

public interface ApmOnActivityStarted {

    void onActivityStarted(Activity activity);
}
