/*
 * Walks a first start through the agreement dialog and its two confirmations. It checks that
 * consent is stored as 1, the boot has started, and the welcome screen opens the main screen and
 * finishes. The main screen is then built from that intent to show it gets a Flutter engine.
 */
package com.youku.eldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.youku.eldedex.config.LaunchUtil;
import com.youku.phone.boot.YkBootManager;
import com.youku.talkclub.dialog.YKCommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * First start: agreeing through the privacy dialogs records consent, starts the boot and opens
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreeTest {

    @Test
    public void agreeingStartsBootAndOpensMainScreen() {
        // Before any click the boot must not have started, since nothing has been agreed.
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        assertFalse(YkBootManager.instance.hasStarted());

        // The agreement, then its two confirmations.
        for (int i = 0; i < 3; i++) {
            ((YKCommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        }

        assertFalse(LaunchUtil.isPrivacyAgreementNeeded(welcome));
        // The agreement is read back from the "user_privacy" preferences, where 1 means agreed.
        assertEquals(1, welcome.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).getInt("agreed_privacy", -1));
        assertTrue(YkBootManager.instance.hasStarted());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityWelcome.MAIN_SCREEN, next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The main screen starts from that intent, with its Flutter engine.
        MelvaroFlutterActivity main = Robolectric.buildActivity(MelvaroFlutterActivity.class, next).setup().get();
        assertNotNull(main.getFlutterEngine());
    }
}
