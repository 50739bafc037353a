package com.youku.saosao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.android.nav.Nav;

/**
 * The scan result page. With is_show_no_result it says the code was not recognised and closes on the button;
 * otherwise it shows the result url (isOpenCache: a cached video) and the button opens it, answering
 * RESULT_OK to the scan page, which then closes too.
 */
public class CaptureResultAcitvity extends Activity {
    public String url;
    public boolean isOpenCache;
    public boolean showNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_result_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            isOpenCache = extras.getBoolean("isOpenCache", false);
            showNoResult = extras.getBoolean("is_show_no_result", false);
        }
        TextView text = findViewById(R.id.capture_result_text);
        Button action = findViewById(R.id.capture_result_action);
        if (showNoResult || TextUtils.isEmpty(url)) {
            text.setText(R.string.capture_result_none);
            action.setText(R.string.capture_result_rescan);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }
        text.setText(getString(isOpenCache ? R.string.capture_result_cached : R.string.capture_result_video, url));
        action.setText(R.string.capture_result_open);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new Nav(CaptureResultAcitvity.this).toUri(url)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
