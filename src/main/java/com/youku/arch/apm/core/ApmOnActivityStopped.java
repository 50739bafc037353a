/*
 * Callback an ApmJob can implement to hear of activity stops.
 */
package com.youku.arch.apm.core;

import android.app.Activity;

public interface ApmOnActivityStopped {

    void onActivityStopped(Activity activity);
}
