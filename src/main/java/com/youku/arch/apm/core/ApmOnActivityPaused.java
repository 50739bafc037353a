/*
 * Callback an ApmJob can implement to hear of activity pauses.
 */
package com.youku.arch.apm.core;

import android.app.Activity;

public interface ApmOnActivityPaused {

    void onActivityPaused(Activity activity);
}
