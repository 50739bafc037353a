/*
 * Groups app constants into nested classes and interfaces: user-facing messages, option labels,
 * key names and remote image addresses. Several groups are empty. Dimen and H5_URL have static
 * initializers. Each initializer runs once, the first time its nested class is actively used, and
 * not when Constant itself loads. In Dimen, that first use is what calls UIUtils.dpToPxDefault.
 * H5_URL's initializer calls AppInfoProviderProxy.isDebuggable.
 */
package com.eldedex.tcbasecommon.utils;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class Constant {

    /**
     * Loading this class calls dpToPxDefault, so AppInfoProviderProxy.getAppContext() must already return a
     * usable context.
     */
    public static class Dimen {
        static {
            UIUtils.dpToPxDefault(52);

            UIUtils.dpToPxDefault(83);

            UIUtils.dpToPxDefault(16);

            UIUtils.dpToPxDefault(18);
        }

    }

    public static class ColorRes {

    }

    public static class RequestConstant {

    }

    public static class ValueMap {
        /**
         * Six labels in display order: index 0 reads "free", indexes 1 to 4 name 30 to 120 minutes
         * in 30-minute steps, and index 5 means more than 120 minutes.
         */
        public static String optionLabels[] = new String[]{"免费", "30分钟", "60分钟", "90分钟", "120分钟", "大于120分钟"};
    }

    public static class Action {

    }

    public static class FlutterRequest {
    }

    /**
     * Chinese messages covering unstable network, failed request, a general error, and success or
     * failure of leaving the mic. Fields of an interface are implicitly public static final.
     */
    public interface Text {
        String ERROR_TOAST_NETWORK_DOWN = "网络不稳定哦";
        String ERROR_TOAST_REQUEST_FAIL = "网络异常，请重试";
        String ERROR_TOAST_GENERAL = "哎呀，貌似遇到点问题...请再试一次吧！";
        String MIC_PERMISSION_REQUEST_OK = "下麦成功";
        String MIC_PERMISSION_REQUEST_FAIL = "下麦失败";
    }

    /**
     * This block runs once, on the first active use of H5_URL, and calls isDebuggable three times.
     */
    public static class H5_URL {

        static {
            AppInfoProviderProxy.isDebuggable();
            AppInfoProviderProxy.isDebuggable();
            AppInfoProviderProxy.isDebuggable();
        }
    }

    /**
     * Key names used as string identifiers. Changing a value changes the key itself wherever it is
     * read or written.
     */
    public interface Base {

        String KEY_CHARACTER_TYPE = "characterType";

        String KEY_CURRENT_CHARACTER_TYPE = "currentCharacterType";

        String KEY_ROOM_ID = "roomId";

        String KEY_ENABLE_INTERCEPT_PV = "key_enable_intercept_pv";

        String KEY_USER_ID = "userId";

    }

    public static class UT {

    }

    /**
     * Remote image addresses kept as constants; they are implicitly public static final.
     */
    public interface Image {
        String IV_BG_SHARE_FREE_ROOM = "https://img.cdn.example/imgextra/i4/O1CN01mtIBSd1UV7YFNSv1e_!!6000000002522-2-tps-1023-570.png";
        String IV_BG_SHARE_PAY_ROOM = "https://img.cdn.example/imgextra/i2/O1CN01VO7LE71qbSaFbYvhy_!!6000000005514-2-tps-1020-570.png";
        String IV_BG_SHARE_RESERVE_ROOM = "https://img.cdn.example/imgextra/i4/O1CN01Cq6Icf1GEGMGKyDbs_!!6000000000590-2-tps-1023-570.png";

        String IV_BG_ORDER_ROOM = "https://img.cdn.example/imgextra/i4/O1CN01dICy1B1SguW4PUjPG_!!6000000002277-2-tps-1023-570.png";
        String IV_BG_PAY_ROOM = "https://img.cdn.example/imgextra/i3/O1CN01gzzT521Ve6wQIC9sg_!!6000000002677-2-tps-1125-675.png";

        String IV_PERSONAL_TOP_NAV_ORDER = "https://img.cdn.example/imgextra/i4/O1CN018wTKuW1Hgwlv2KcQY_!!6000000000788-2-tps-108-108.png";

    }

    public static class EventType {

    }

    public static class Drawable {

    }

    public static class Page {

    }

}
