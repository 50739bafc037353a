/*
 * Fills event parameter maps with common identifiers and sends page and click events through the
 * analytics agent. trackPageEvent and trackClick both build their map with BaseTrackInfo.assemble,
 * which itself calls addCommonArgs. So the pid, uid, _uid and utdid keys are added once per event
 * unless the caller already set them. requestLayoutDelayed is a separate view helper that shares
 * no state with the tracking methods.
 */
package com.eldedex.tcbasecommon.analytic;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.UIUtils;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProvider;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.HashMap;
import java.util.Map;

import org.joor.Reflect;

public class UTUtils {
    /**
     * Creates a new map when given null and returns it, so in that case the caller must use the
     * return value. The app-info provider is created once and kept in the proxy's static field for
     * later calls.
     */
    public static Map<String, String> addCommonArgs(@Nullable Map<String, String> args) {
        if (args == null) {
            args = new HashMap<>(4);
        }
        String uid = UserInfo.getInstance().getUserId();
        String pid;
        try {
            // 首次使用时通过反射创建AppInfoProvider的实现
            if (AppInfoProviderProxy.instance == null) {
                AppInfoProviderProxy.instance = (AppInfoProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.info.AppInfoProviderImpl")
                        .create().get();
            }
            pid = AppInfoProviderProxy.instance.getPid();
        } catch (Throwable e) {
            // Any failure in creating or querying the provider is logged with the implementation
            // class name and leaves pid null, which putIfAbsentArg then skips.
            com.alipay.camera.open.a_2.logException(e,
                    new StringBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.info.AppInfoProviderImpl  Throwable: "),
                    "OneService");
            pid = null;
        }
        putIfAbsentArg(args, "pid", pid);
        putIfAbsentArg(args, "uid", uid);
        putIfAbsentArg(args, "_uid", uid);
        putIfAbsentArg(args, "utdid", AppInfoProviderProxy.getUtdid());
        return args;
    }

    /**
     * Writes the value only when the key's current value is null or empty and the new value is
     * non-empty. For example, an existing uid of "" is replaced by "42", an existing "7" is kept,
     * and a null value adds nothing.
     */
    public static void putIfAbsentArg(Map<String, String> args, String key, String value) {
        if (TextUtils.isEmpty(args.get(key))) {
            value = Check.emptyIfNull(value);
            if (!TextUtils.isEmpty(value)) {
                args.put(key, value);
            }
        }
    }
    public static void trackPageEvent(BaseTrackInfo trackInfo, String spmD, Map<String, String> extra) {
        Map<String, String> map = trackInfo.assemble(spmD, extra);
        // The event name joins the page name and spmD, e.g. page home with spmD share gives home_share.
        AnalyticsAgent.g(trackInfo.pageName,2201,trackInfo.pageName+"_"+spmD,"","", map);
    }

    /**
     * 延迟500ms后重新布局，Activity已销毁则跳过
     */
    public static void requestLayoutDelayed(final View view, final Activity activity) {
        if (view != null) {
            // Posting on the view runs the layout request on its UI thread after the delay. A null
            // view posts nothing.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (UIUtils.isActivityDestroyed(activity)) {
                        return;
                    }
                    view.requestLayout();
                }

            }, 500);
        }
    }
    public static void trackClick(BaseTrackInfo trackInfo, String spmD, Map<String, String> extra) {
        Map<String, String> map = trackInfo.assemble(spmD, extra);
        // The cast holds because assemble returns the HashMap it created, which addCommonArgs
        // fills in place.
        AnalyticsAgent.f(trackInfo.pageName, "click", (HashMap<String, String>) map);
    }

}
