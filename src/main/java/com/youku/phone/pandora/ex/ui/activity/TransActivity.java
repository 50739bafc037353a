package com.youku.phone.pandora.ex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.youku.phone.pandora.ex.ui.fragment.DataInfoViewFragment;
import com.youku.phone.pandora.ex.ui.fragment.SimpleViewFragment;

/**
 * Transparent overlay over the inspected page. The extra "param1" picks the inspector page: 16 the UI check
 * (SimpleViewFragment, with UiCheckFloatPage), 17 the data check (DataInfoViewFragment, with DataInfoFloatPage); any
 * other value closes it. The float pages close it with the local broadcast "&lt;this class&gt;.close".
 */
public class TransActivity extends FragmentActivity {
    public static final String ACTION_CLOSE = TransActivity.class.getName() + ".close";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        switch (getIntent().getIntExtra("param1", 0)) {
            case 16:
                fragment = new SimpleViewFragment();
                break;
            case 17:
                fragment = new DataInfoViewFragment();
                break;
            default:
                finish();
                return;
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
