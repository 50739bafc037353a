/*
 * Declares an Activity whose onCreate only runs the superclass setup, with no layout or state of
 * its own.
 */
package com.youku.android.beautymnn;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class MainActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
