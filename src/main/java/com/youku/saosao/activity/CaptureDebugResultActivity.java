package com.youku.saosao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Debug mode's scan result page: shows the decoded code and the server's answer (extra "data").
 */
public class CaptureDebugResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_debug_result_activity);
        String data = getIntent().getStringExtra("data");
        ((TextView) findViewById(R.id.capture_debug_text)).setText(data == null ? "" : data);
    }
}
