/*
 * Tests runtime permission requests made through PermissionUtil tasks, PermissionActivity,
 * PermissionCompat and WidgetUtils. task() creates a request whose callbacks append "granted" or
 * "denied" to outcomes. requestPermissions either answers at once when everything is already
 * granted, or starts PermissionActivity; the test builds that activity from the started intent and
 * drives it by calling onRequestPermissionsResult or onActivityResult directly.
 * PermissionUtil.pendingTask is static, so it is cleared before every test and checked after
 * answers.
 */
package com.eldedex.android.runtimepermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.eldedex.android.PushMessageTest;
import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.youku.eldedex.LaterStartTest;
import com.youku.runtimepermission.PermissionCompat;
import com.youku.runtimepermission.WidgetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runtime permission: the channel's request through PermissionActivity (system dialog, rationale
 * banner, overlay through Settings, granted/denied outcomes) and the H5 upload's rationale dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class PermissionFlowTest {

    private Application app;
    /**
     * Callback results in call order, shared by every task a test creates.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Points the app's statics at this test's Application, since PermissionUtil and the
        // channels use them.
        app = PushMessageTest.currentApp();
        // A request left pending by an earlier test would otherwise remain in this static.
        PermissionUtil.pendingTask = null;
    }

    private PermissionUtil.PermissionRequestTask task(String... permissions) {
        PermissionUtil.PermissionRequestTask task = PermissionUtil.createTask(app, permissions);
        task.onGranted = () -> outcomes.add("granted");
        task.onDenied = () -> outcomes.add("denied");
        return task;
    }

    /** Opens the PermissionActivity the request started. */
    private PermissionActivity permissionActivity() {
        // The request must have started PermissionActivity; the activity is then built from that
        // exact intent, extras included.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void cameraRequestFromThePermissionChannelIsAnswered() {
        // Robolectric grants the manifest's permissions at install; here the camera is not granted yet
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Dropping CAMERA from the requested permissions keeps Robolectric from treating it as
        // granted at install.
        info.requestedPermissions = java.util.Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.CAMERA)).toArray(String[]::new);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MelvaroFlutterActivity main = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        Object[] reply = new Object[1];
        // The reply is captured by the anonymous Result; no polling is needed, because the answer
        // is checked right after the result is delivered below.
        main.getFlutterEngine().getDartExecutor().invokeFromDart("com.melvaro.flutter/permisson",
                "CheckCameraPermission", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply[0] = code;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        PermissionActivity activity = permissionActivity();
        // The activity asked the system for exactly the camera permission.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant answers the channel with true, and the activity finishes after answering.
        assertEquals(true, reply[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyDenialOrAnInterruptedRequestIsADenial() {
        // Two permissions with one denied: a single denial makes the whole task denied.
        task(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).requestPermissions();
        permissionActivity().onRequestPermissionsResult(0,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        task(Manifest.permission.CAMERA).requestPermissions();
        // Empty arrays are the result an interrupted request delivers, and they also count as a
        // denial.
        permissionActivity().onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(List.of("denied", "denied"), outcomes);
        // After an answer, the task no longer stays in pendingTask.
        assertNull(PermissionUtil.pendingTask);
    }

    @Test
    public void grantedPermissionsAnswerAtOnceWithoutTheActivity() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Already granted, so the task answers "granted" at once.
        task(Manifest.permission.CAMERA).requestPermissions();
        assertEquals(List.of("granted"), outcomes);
        // No activity was started, because the request never left the caller.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rationaleBannerShowsAfterTheDelay() {
        PermissionUtil.PermissionRequestTask task = task(Manifest.permission.CAMERA);
        // showRational together with a bizType and an explanation is what makes the banner appear.
        task.showRational = true;
        task.bizType = "melvaro";
        task.explain = "why the camera";
        task.requestPermissions();
        PermissionActivity activity = permissionActivity();
        View banner = activity.findViewById(R.id.rl_permission_alert_window);
        // The banner is still hidden right after launch.
        assertFalse(banner.getVisibility() == View.VISIBLE);
        // Advances the main looper clock by 450 ms, which runs the delayed step that shows the
        // banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("why the camera", ((TextView) activity.findViewById(R.id.txt_explain)).getText().toString());
        // The title comes from the camera_denied_title string resource, and the body is the task's
        // explanation text.
        assertEquals(app.getString(R.string.camera_denied_title),
                ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void noBizTypeMeansNoBanner() {
        PermissionUtil.PermissionRequestTask task = task(Manifest.permission.CAMERA);
        // showRational is set but bizType is not; even after the same 450 ms delay, the banner
        // stays hidden.
        task.showRational = true;
        task.requestPermissions();
        PermissionActivity activity = permissionActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertFalse(activity.findViewById(R.id.rl_permission_alert_window).getVisibility() == View.VISIBLE);
    }

    @Test
    public void overlayPermissionGoesThroughSettings() {
        // Overlays are not allowed, so SYSTEM_ALERT_WINDOW goes through the system settings page
        // rather than the permission dialog.
        ShadowSettings.setCanDrawOverlays(false);
        task(Manifest.permission.SYSTEM_ALERT_WINDOW).requestPermissions();
        PermissionActivity activity = permissionActivity();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Allowed before the result arrives, so the outcome after the return from settings is
        // granted.
        ShadowSettings.setCanDrawOverlays(true);
        // Returning from settings with request code 123 finishes the request: "granted" is
        // reported and the activity finishes.
        activity.onActivityResult(123, Activity.RESULT_OK, null);
        assertEquals(List.of("granted"), outcomes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadChooserRationaleDialogAndSettings() {
        // checkPermissions maps each permission not granted to -1, the value of PERMISSION_DENIED.
        assertEquals(Integer.valueOf(-1),
                PermissionCompat.checkPermissions(app, true, Manifest.permission.CAMERA).get(Manifest.permission.CAMERA));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first callback runs on confirm, the second on cancel.
        WidgetUtils.showRationaleDialog(activity, "rationale", () -> outcomes.add("confirmed"), () -> outcomes.add("canceled"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((com.youku.talkclub.dialog.YKCommonDialog) dialog).positiveButton.performClick();
        assertEquals(List.of("confirmed"), outcomes);
        assertFalse(dialog.isShowing());

        // Opens the app's details settings page for a result, with request code 7.
        WidgetUtils.openAppSettings(activity, 7);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, no permission is left in the returned map.
        assertTrue(PermissionCompat.checkPermissions(app, true, Manifest.permission.CAMERA).isEmpty());
    }
}
