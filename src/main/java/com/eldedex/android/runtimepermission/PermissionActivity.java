/*
 * Runs the permission request that PermissionUtil hands off, reading the permission names, an
 * explanation text and a rationale flag from the launching intent. A lone SYSTEM_ALERT_WINDOW
 * opens the overlay settings screen; any other non-empty set goes to the system permission dialog,
 * and an explanation banner may slide in after a delay. Both result callbacks reduce the outcome
 * to one boolean and pass it to the static PermissionUtil.pendingTask through dispatchResult. They
 * then clear pendingTask and finish. Key presses are consumed, so back and other keys do nothing
 * while the request is open.
 */
package com.eldedex.android.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.eldedex.android.runtimepermission.config.RPConfig;
import com.eldedex.android.runtimepermission.config.RPConfigManager;

/**
 * 负责权限请求逻辑
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * 是否展示权限说明
     */
    public boolean showRationale = false;
    /**
     * Built with the looper of the thread that constructs the activity; used only to delay showing
     * the banner.
     */
    public Handler handler = new Handler();
    /**
     * Kept so finish() can cancel a banner post that has not run yet; stays null when no banner
     * was scheduled.
     */
    public Runnable delayedShowTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_va_permission);
        // The status bar colour only takes effect once the translucent flag is cleared and system
        // bar backgrounds are drawn, so both flag calls come first.
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Keys must match the extras put by PermissionTask.requestPermissions, including the
        // spelling "showRational".
        final String[] permissions = getIntent().getStringArrayExtra("permissions");
        String explain = getIntent().getStringExtra("explain");
        showRationale = getIntent().getBooleanExtra("showRational", false);

        // The overlay permission goes through the settings screen instead of requestPermissions;
        // its outcome arrives in onActivityResult under request code 123.
        if(permissions != null && permissions.length == 1 && permissions[0].equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+this.getPackageName()));
            startActivityForResult(intent, 123);
        } else {
            if (permissions != null && permissions.length > 0) {
                // Request code 0 is the only one onRequestPermissionsResult accepts; the banner is
                // set up after this call and sits behind the system dialog.
                ActivityCompat.requestPermissions(this, permissions, 0);
                // The banner needs both the caller's permission to show a rationale and a
                // non-empty text; otherwise only the system dialog appears.
                if (showRationale && !TextUtils.isEmpty(explain)) {
                    final RelativeLayout layout = findViewById(R.id.rl_permission_alert_window);
                    TextView txtTitle = findViewById(R.id.txt_title);
                    TextView txtExplain = findViewById(R.id.txt_explain);
                    ImageView imgIcon = findViewById(R.id.img_icon);
                    // If any of these views is missing the banner is skipped, but the request
                    // already made still runs.
                    if (txtTitle != null && txtExplain != null && imgIcon != null) {
                        //填充标题
                        if (permissions.length == 1) {
                            //标题
                            switch (permissions[0]) {
                                // A title and icon specific to the permission are used only for a
                                // single permission; fine and coarse location share one, and
                                // anything else gets the generic pair.
                                case Manifest.permission.CAMERA:
                                    txtTitle.setText(getResources().getString(R.string.camera_denied_title));
                                    imgIcon.setImageResource(R.drawable.ic_camera);
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    txtTitle.setText(getResources().getString(R.string.location_denied_title));
                                    imgIcon.setImageResource(R.drawable.ic_location);
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    txtTitle.setText(getResources().getString(R.string.record_audio_denied_title));
                                    imgIcon.setImageResource(R.drawable.ic_record_audio);
                                    break;
                                case Manifest.permission.READ_CONTACTS:
                                    txtTitle.setText(getResources().getString(R.string.contacts_denied_title));
                                    imgIcon.setImageResource(R.drawable.ic_contacts_v2);
                                    break;
                                default:
                                    txtTitle.setText(getResources().getString(R.string.denied_title));
                                    imgIcon.setImageResource(R.drawable.ic_permission);
                                    break;
                            }

                        } else {
                            //标题
                            txtTitle.setText(getResources().getString(R.string.denied_title));
                            imgIcon.setImageResource(R.drawable.ic_permission);
                        }

                        // Moves on the Y axis from -1.0 of the view's own height to 0, so the
                        // banner drops in from above its final place.
                        TranslateAnimation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

                        animation.setDuration(300);

                        //填充描述
                        txtExplain.setText(explain);
                        // 400 ms is used only when no config is loaded; a loaded config replaces
                        // it with whatever value it holds.
                        long delayCheckTime = 400;
                        RPConfig config = RPConfigManager.getInstance().config;
                        if (config != null) {
                            delayCheckTime = config.newStyleCheckTime;
                        }
                        // Showing the banner after the delay means it stays hidden if the result
                        // arrives first, because finish() removes this post.
                        delayedShowTask = new Runnable() {
                            @Override
                            public void run() {
                                layout.startAnimation(animation);
                                layout.setVisibility(View.VISIBLE);
                            }
                        };
                        handler.postDelayed(delayedShowTask, delayCheckTime);
                    }
                }
            } else {
                // With no permissions the activity closes without dispatching, and finish() clears
                // pendingTask, so neither onGranted nor onDenied runs.
                finish();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored; the outcome is read back from canDrawOverlays using the
        // task's stored context.
        if(requestCode == 123) {//SYSTEM_ALERT_WINDOW权限
            if(PermissionUtil.pendingTask != null) {
                boolean result = Settings.canDrawOverlays(PermissionUtil.pendingTask.context);
                PermissionUtil.PermissionRequestTask.dispatchResult(PermissionUtil.pendingTask, result);
            }
            // Cleared even when no task was pending, so a stale task cannot receive a later
            // result.
            PermissionUtil.pendingTask = null;
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit path passes here, so pendingTask is dropped even when no result was
        // dispatched, and the pending banner post is removed before it can animate a closing
        // window.
        super.finish();
        // Zero resources turn off the close animation.
        overridePendingTransition(0, 0);
        PermissionUtil.pendingTask = null;
        if(handler != null && delayedShowTask != null) {
            handler.removeCallbacks(delayedShowTask);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored, apart from closing the activity.
        if(requestCode == 0) {

            if(PermissionUtil.pendingTask != null) {
                boolean result = true;
                // Every entry must be granted: {GRANTED, DENIED} gives false, and an empty array,
                // as after an interrupted request, also counts as denied.
                if(grantResults.length >= 1) {
                  for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                      result = false;
                      break;
                    }
                  }
                } else {
                    result = false;
                }
                PermissionUtil.PermissionRequestTask.dispatchResult(PermissionUtil.pendingTask, result);
            }
            PermissionUtil.pendingTask = null;

        }
        finish();
    }

    /**
     * Returning true consumes the event, including back, so the user cannot leave without
     * answering the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 忽略所有按键
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 忽略所有按键
        return true;
    }

}
