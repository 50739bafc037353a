package com.youku.eldedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youku.eldedex.config.LaunchUtil;
import com.youku.talkclub.dialog.DialogUtils;

/**
 * The launcher. While the privacy agreement is needed it asks for it; agreeing records the consent,
 * starts the boot and opens the main screen, refusing offers to leave the app.
 */
public class ActivityWelcome extends Activity {

    public static final String MAIN_SCREEN = "com.melvaro.android.flutter.biz.MelvaroFlutterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LaunchUtil.isPrivacyAgreementNeeded(this)) {
            showPrivacyDialog();
        } else {
            openMainScreen();
        }
    }

    private void showPrivacyDialog() {
        DialogUtils.showPrivacyDialog(this, this::showExitDialog, this::agree);
    }

    private void showExitDialog() {
        DialogUtils.showExitDialog(this, this::finish, this::showPrivacyDialog);
    }

    private void agree() {
        LaunchUtil.setAgreedPrivacy(this, true);
        ((EldeDexApplication) getApplication()).startBoot();
        openMainScreen();
    }

    private void openMainScreen() {
        startActivity(new Intent().setClassName(this, MAIN_SCREEN));
        finish();
    }
}
