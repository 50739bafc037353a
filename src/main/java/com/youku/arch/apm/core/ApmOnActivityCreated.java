/*
 * Callback an ApmJob can implement to hear of activity creation.
 */
package com.youku.arch.apm.core;

import android.app.Activity;
import android.os.Bundle;

public interface ApmOnActivityCreated {

    void onActivityCreated(Activity activity, Bundle bundle);
}
