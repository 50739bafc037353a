/*
 * Shows a switch for the analytics debug mode and keeps it in step with a stored flag. onCreate
 * reads the flag through StorageTools, sets the switch to it, and only then attaches the listener.
 * Each toggle writes "YES" or "NO" to private shared preferences. Turning the switch on also calls
 * UtSdkTools.enableDebug.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.UtSdkTools;

public class AnalyticsSettingActivity extends Activity {

    public Switch debugSwitch;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics_setting);
        this.debugSwitch = findViewById(R.id.mPostTest);
        boolean checkState = isDebugState();
        // The state is applied before the listener is attached, so this initial setChecked does
        // not write back to storage or call enableDebug.
        if (checkState) {
            debugSwitch.setChecked(true);
        } else {
            debugSwitch.setChecked(false);
        }
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeDebugState(isChecked);
                // Only switching on calls enableDebug; switching off just stores "NO".
                if (isChecked) {
                    UtSdkTools.enableDebug(getApplicationContext());
                }
            }
        });
    }


    private void changeDebugState(boolean isDebug) {
        Context applicationContext = getApplicationContext();
        String state = isDebug ? "YES" : "NO";
        // With no application context the toggle is not persisted, but the switch still shows the
        // new position.
        if (applicationContext != null) {
            // commit writes synchronously, so the value is on disk before this returns.
            applicationContext.getSharedPreferences("analytics_agent_header_", Context.MODE_PRIVATE).edit()
                    .putString("key_setting_utdid_debug_state", state).commit();
        }
    }

    private boolean isDebugState() {
        String state = StorageTools.getString(this, "key_setting_utdid_debug_state");
        // Case-insensitive, so a stored "yes" or "Yes" also counts as on; any other value means
        // off.
        return state.equalsIgnoreCase("YES");
    }
}
