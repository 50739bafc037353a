/*
 * Forwards UT session starts to an implementation that is created by reflection on first use and
 * kept in a static field for later calls; any failure is logged under the OneService tag and
 * swallowed.
 */
package com.youku.middlewareservice.provider.youku.analytics;

import util.StringUtils2;

import android.app.Activity;

import java.util.Map;

import org.joor.Reflect;

public class YoukuAnalyticsProviderProxy {
    public static YoukuAnalyticsProvider provider;

    public static void startUtSession(Activity activity, String pageName, String spm, Map<String, String> args) {
        try {
            if (provider == null) {
                // If creation throws, provider stays null, so the next call tries again.
                provider = (YoukuAnalyticsProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.youku.analytics.YoukuAnalyticsProviderImpl").create().get();
            }
            provider.startSessionForUt(activity, pageName, spm, args);
        } catch (Throwable t) {
            com.alipay.camera.open.a_2.logException(t, StringUtils2.newBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.youku.analytics.YoukuAnalyticsProviderImpl  Throwable: "), "OneService");
        }
    }
}
