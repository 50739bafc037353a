/*
 * Runs a QA-only screen with one button that raises a test alarm through YoukuAlarmProviderProxy
 * with fixed arguments.
 */
package com.youku.phone.pandora.ex.ui.activity.qaonly;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.youku.middlewareservice.provider.youku.YoukuAlarmProviderProxy;
import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.util.ToastUtil;

public class QATestMiscActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_mis);

        findViewById(R.id.btn_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same three fixed arguments are echoed in the toast, so the tester can see
                // exactly which alarm call was made.
                YoukuAlarmProviderProxy.alarm("appAlarmTest", "1001", "appAlarmTest");
                ToastUtil.showToast("AppAlarm.alarm(\"appAlarmTest\", \"1001\", \"appAlarmTest\");");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
