/*
 * Walks a first start with no consent stored. The welcome screen shows the privacy dialog with its
 * tip text and keeps the boot stopped. The dialog's privacy span opens the web page. Refusing once
 * leads to an exit dialog whose back button shows the agreement again, and refusing twice finishes
 * the screen with consent still needed. Each step takes the newest dialog, so the order of clicks
 * matters.
 */
package com.youku.eldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.widget.TextView;

import com.eldedex.android.R;
import com.melvaro.aiflow.AiFlowContext;
import com.youku.eldedex.config.LaunchUtil;
import com.youku.phone.boot.YkBootManager;
import com.youku.talkclub.dialog.DialogUtils;
import com.youku.talkclub.dialog.YKCommonDialog;
import com.youku.talkclub.webview.SystemWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * First start, privacy not yet agreed: the welcome screen asks for it, its Privacy link opens the page, and
 * refusing leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void welcomeAsksForPrivacyAndRefusalLeaves() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EldeDexApplication);
        // The Application has already handed its context to AiFlowContext before any screen is
        // built.
        assertNotNull(AiFlowContext.Companion.getInstance().context);

        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        YKCommonDialog privacy = (YKCommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals(welcome.getString(R.string.frp_eldedex_tips), privacy.titleView.getText().toString());
        TextView tip = privacy.findViewById(R.id.tip);
        assertTrue(tip.getText().toString().contains(welcome.getString(R.string.frp_eldedex_privacy)));
        // With nothing agreed, showing the dialog must not start the boot.
        assertFalse(YkBootManager.instance.hasStarted());
        // The welcome screen started, so the foreground listener ran.
        assertEquals(0, LaunchUtil.appState);

        // The Privacy link opens its page.
        shadowOf(welcome.getApplication()).checkActivities(true);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), DialogUtils.UrlSpan.class)[1].onClick(tip);
        // The page is built from the intent the span started. Its web view must load the privacy
        // policy address.
        SystemWebActivity page = Robolectric.buildActivity(SystemWebActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://terms.example/legal-agreement/terms/privacy_policy_full/"));

        // Disagree: the exit dialog; its back button shows the agreement again.
        privacy.negativeButton.performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit dialog's "go" button brings back a new agreement dialog, not the exit dialog
        // itself.
        exit.findViewById(R.id.go).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(exit, again);
        assertTrue(again instanceof YKCommonDialog && again.isShowing());

        // Disagree again and leave.
        ((YKCommonDialog) again).negativeButton.performClick();
        // The exit dialog's "sure" button finishes the welcome screen, leaving consent unstored
        // and the boot stopped.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(LaunchUtil.isPrivacyAgreementNeeded(welcome));
        assertFalse(YkBootManager.instance.hasStarted());
    }
}
