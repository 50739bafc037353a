/*
 * Load step for thick mode. It requires exactly one UCM package from the options and stores it as
 * mUCM. Depending on VERIFY_POLICY bits, it verifies the package, its files or both, and reports
 * the summed timings. Classes are then served by the loader that loaded UCMPackageInfo, with no
 * extract or copy step.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;

import com.uc.webview.export.cyclone.UCElapseTime;

import java.util.List;

public final class ThickLoadTask extends LoadInfo {
    @Override
    public final void run() {
        setup("dexFilePath", null);
        Context context = (Context) this.mOptions.get("CONTEXT");
        List<UCMPackageInfo> packageInfos = UCMPackageInfo.listPackageInfos(context, this.mOptions);
        // Zero packages and several packages both fail with 3015, so get(0) below always has
        // exactly one package to read.
        if (packageInfos.size() != 1) {
            throw new UCSetupException(3015, "1 UCMPackage expected for thick mode.");
        }
        Integer verifyPolicy = (Integer) this.mOptions.get("VERIFY_POLICY");
        UCMPackageInfo uCMPackageInfo = packageInfos.get(0);
        this.mUCM = uCMPackageInfo;
        long j = 0;
        long j2 = 0;
        // Bits 8 and 32 are checked independently, and their times add up. For example, policy 40
        // runs both checks, and j and j2 hold the combined CPU and wall milliseconds.
        if (verifyPolicy != null && (verifyPolicy.intValue() & 8) != 0) {
            UCElapseTime uCElapseTime = new UCElapseTime();
            verifyPackage(uCMPackageInfo, context, UCMPackageInfo.class.getClassLoader(), verifyPolicy.intValue());
            j = 0 + uCElapseTime.getCpuMillis();
            j2 = 0 + uCElapseTime.getMillis();
        }
        if (verifyPolicy != null && (verifyPolicy.intValue() & 32) != 0) {
            UCElapseTime uCElapseTime2 = new UCElapseTime();
            verifyPackageFiles(uCMPackageInfo, context, UCMPackageInfo.class.getClassLoader(), verifyPolicy.intValue());
            j += uCElapseTime2.getCpuMillis();
            j2 += uCElapseTime2.getMillis();
        }
        // The verify stat is sent even when neither bit is set or the policy is null, with both
        // times 0.
        statVerify("sdk_vrf", false, verifyPolicy, "thick", j2, j);
        // The core is taken from the loader that already holds UCMPackageInfo, so needExtract and
        // needCopy are false.
        this.mCL = UCMPackageInfo.class.getClassLoader();
        this.needExtract = false;
        this.needCopy = false;
        callbackStat(new Pair("sdk_stp_s", null));
    }
}
