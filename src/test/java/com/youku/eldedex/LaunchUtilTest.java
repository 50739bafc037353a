/*
 * Checks the stored privacy flag through LaunchUtil. A fresh app needs consent, storing a refusal
 * still needs it, and storing an agreement lifts the need.
 */
package com.youku.eldedex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.youku.eldedex.config.LaunchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The privacy flag: only an agreement stored as 1 lifts the need, and a refusal keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchUtilTest {

    @Test
    public void onlyAnAgreementLiftsTheNeed() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(LaunchUtil.isPrivacyAgreementNeeded(context));
        // A refusal must not count as agreement.
        LaunchUtil.setAgreedPrivacy(context, false);
        assertTrue(LaunchUtil.isPrivacyAgreementNeeded(context));
        LaunchUtil.setAgreedPrivacy(context, true);
        // The static agreedPrivacy is set to -1 before the last check, so the result does not rest
        // on whatever setAgreedPrivacy left in that field.
        LaunchUtil.agreedPrivacy = -1;
        assertFalse(LaunchUtil.isPrivacyAgreementNeeded(context));
    }
}
