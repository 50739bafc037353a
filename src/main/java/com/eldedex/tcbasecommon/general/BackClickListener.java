/*
 * Routes a click on the list screen's back view to the activity's onBackPressed.
 */
package com.eldedex.tcbasecommon.general;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    public BaseListActivity activity;
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
