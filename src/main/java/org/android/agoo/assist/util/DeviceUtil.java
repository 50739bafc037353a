/*
 * Works out which vendor family the device belongs to. A lowercase brand string is fixed once at
 * class load, and the is* methods compare it against fixed names; one method also reads system
 * properties. getPhoneType builds a chain of six device checkers on first use, asks the chain for
 * a match, and caches the resulting PhoneType in a shared static field, so later calls skip the
 * checks entirely.
 */
package org.android.agoo.assist.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.accs.utl.ALog;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.Operator;
import org.android.agoo.assist.filter.devicechecker.FlymeDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.HonorDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.HuaweiDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.OppoDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.VivoDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.XiaomiDeviceChecker;

public class DeviceUtil {

    /**
     * Head of the checker chain, where each checker's next field points to the following one; it
     * stays null until the first getPhoneType call.
     */
    public static DeviceChecker deviceChecker = null;
    /**
     * Cached result of getPhoneType; once set, later calls return it without running the chain or
     * refreshing its operator's context.
     */
    public static PhoneType phoneType = null;

    public static final String brand;

    static {
        String brand1 = Build.BRAND;
        // MANUFACTURER is the fallback when BRAND is empty; a null result becomes an empty string,
        // so the is* methods never see null and can compare against lowercase literals.
        if (TextUtils.isEmpty(brand1)) {
            brand1 = Build.MANUFACTURER;
        }
        brand = brand1 == null ? "" : brand1.toLowerCase();
    }

    public static PhoneType getPhoneType(Context context) {
        if (phoneType != null) {
            return phoneType;
        }
        if (deviceChecker == null) {
            // link the checkers one after another, starting with Flyme
            deviceChecker = new FlymeDeviceChecker();
            deviceChecker.next = new VivoDeviceChecker();
            deviceChecker.next.next = new OppoDeviceChecker();
            deviceChecker.next.next.next = new XiaomiDeviceChecker();
            deviceChecker.next.next.next.next = new HuaweiDeviceChecker();
            deviceChecker.next.next.next.next.next = new HonorDeviceChecker();
        }
        // pair.first tells whether the chain found a match; pair.second is used only in that case.
        Pair<Boolean, PhoneType> pair = deviceChecker.check(context);
        // With no match, a PhoneType with no name and the DEFAULT operator is cached instead, so
        // the chain is not run again.
        phoneType = pair.first ? pair.second : new PhoneType(null, null, Operator.DEFAULT);
        // The application context is stored rather than the caller's, so the cached operator does
        // not keep an activity or service alive.
        phoneType.operator.context = context.getApplicationContext();
        ALog.d("DeviceUtil", "checkDevice:", "phoneType", phoneType.name);
        return phoneType;
    }

    public static boolean isXiaomi() {
        return ("xiaomi".equals(brand) || "redmi".equals(brand) || "blackshark".equals(brand));
    }

    public static boolean isVivo() {
        // Unlike the exact comparisons in the other checks, this is a substring match, so any
        // brand containing either name counts.
        return brand.contains("vivo") || brand.contains("iqoo");
    }

    public static boolean isOppo() {
        return ("oppo".equals(brand) || "realme".equals(brand) || "oneplus".equals(brand));
    }

    public static boolean isHuawei() {
        // 先检查brand是不是华为
        if (brand.equalsIgnoreCase("huawei")) {
            return true;
        }
        // 再检查emui或鸿蒙系统
        try {
            String emui = PropertiesUtils.get("ro.build.version.emui");
            String hmos = PropertiesUtils.get("hw_sc.build.platform.version");
            // Either property being non-empty is enough; any failure while reading them is printed
            // and the method returns false.
            if (!TextUtils.isEmpty(emui) || !TextUtils.isEmpty(hmos)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMeizu() {
        return ("meizu".equals(brand) || "22c4185e".equals(brand));
    }

}
