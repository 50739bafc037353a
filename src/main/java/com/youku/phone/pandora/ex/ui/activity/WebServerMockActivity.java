/*
 * Runs a debug screen for a local mock server. It builds the server URL from the device IP address
 * and port 7777 and shows it as a blue link that opens a browser when tapped. A switch starts or
 * stops the server through MockUtil. The switch starts checked only when MockUtil.mockServer is
 * non-null, and after a failed start or stop it is flipped back and a toast shows the error
 * message.
 */
package com.youku.phone.pandora.ex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.youku.onearchdev.utils.MockUtil;
import com.youku.onearchdev.utils.NetworkUtils;
import com.youku.phone.pandora.ex.util.ToastUtil;
import com.youku.phone.pandora.ex.R;

import java.io.IOException;

public class WebServerMockActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_server_mock);

        setTitle("WebServer Mock");

        TextView tvLink = findViewById(R.id.tv_link);

        String PORT = "7777";
        // envUrl is captured by both the link's click handler and the switch listener, so the
        // link, the success toasts and the browser target always show the same address.
        String envUrl = "http://" + NetworkUtils.getIpAddress(this) + ":" + PORT;
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        String tipText = "请用浏览器访问或者直接点击" + envUrl;
        // The span covers only the URL after the prefix: the prefix is 13 characters, so the span
        // runs from index 13 to the end of tipText.
        int startTipIndex = "请用浏览器访问或者直接点击".length();
        int endTipIndex = tipText.length();

        spanStr.append(tipText);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse(envUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles a VIEW intent for
                // this URI, so a toast is shown instead of starting an activity that cannot be
                // resolved.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(WebServerMockActivity.this, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
                }
            }
        }, startTipIndex, endTipIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLink.setText(spanStr);

        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), startTipIndex, endTipIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // does nothing.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again after the colour span and movement method are in place, so the
        // displayed text carries both spans.
        tvLink.setText(spanStr);

        Switch sw = findViewById(R.id.sw);
        sw.setText("点击开启Web端mtop Mock Server");
        // MockUtil.mockServer being non-null is read as "server running", so the switch reflects a
        // server started earlier from this screen.
        if(MockUtil.mockServer == null) {
            sw.setChecked(false);
        } else {
            sw.setChecked(true);
        }
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    try {
                        MockUtil.setServerRunning(true);
                    } catch (IOException ex) {
                        // Turning the switch back off runs this listener again with isChecked
                        // false, so setServerRunning(false) is also called.
                        sw.setChecked(false);
                        ToastUtil.showToast("开启服务失败：" + ex.getMessage());
                        // Clearing the reference keeps the next opening of this screen from
                        // showing the switch as on after a failed start.
                        MockUtil.mockServer = null;
                        return;
                    }
                    ToastUtil.showToast("请用浏览器访问或者直接点击" + envUrl);
                } else {
                    try {
                        MockUtil.setServerRunning(false);
                    } catch (IOException e) {
                        // Turning the switch back on runs this listener again with isChecked true,
                        // so setServerRunning(true) is called.
                        sw.setChecked(true);
                        ToastUtil.showToast("关闭服务失败：" + e.getMessage());
                        return;
                    }
                    ToastUtil.showToast("关闭服务成功" + envUrl);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
