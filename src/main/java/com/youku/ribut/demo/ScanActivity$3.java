/*
 * Dialog click listener that finishes the owning ScanActivity, whichever button or index was
 * clicked.
 */
package com.youku.ribut.demo;

import android.content.DialogInterface;

class ScanActivity$3 implements DialogInterface.OnClickListener {
    public final ScanActivity activity;

    public ScanActivity$3(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
