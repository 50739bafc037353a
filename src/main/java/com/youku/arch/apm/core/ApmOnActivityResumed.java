/*
 * Callback an ApmJob can implement to hear of activity resumes.
 */
package com.youku.arch.apm.core;

import android.app.Activity;

public interface ApmOnActivityResumed {

    void onActivityResumed(Activity activity);
}
