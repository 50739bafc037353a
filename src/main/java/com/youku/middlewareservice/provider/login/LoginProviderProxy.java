/*
 * Static entry points forward cookie reads and stoken refreshes to a LoginProvider implementation.
 * It is created by reflection on the first call of either method and shared through one static
 * field.
 */
package com.youku.middlewareservice.provider.login;

import helper.StringUtils2;

import com.alipay.camera.open.a_2;

import org.joor.Reflect;

public class LoginProviderProxy {

    // 待代理的服务
    public static LoginProvider instance = null;

    public static String getCookie() {
        try {
            // Both methods test the same field, so whichever runs first creates the instance and
            // the other reuses it. A preassigned public instance skips reflection entirely.
            if (instance == null) {
                // 通过反射创建实现类实例
                instance = (LoginProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.info.LoginProviderImpl").create().get();
            }
            // Returns null when either creation or the delegate call throws.
            return instance.getCookie();

        } catch (Throwable t) {
            a_2.logException(t, StringUtils2.newBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.info.LoginProviderImpl  Throwable: "), "OneService");
        }
        return null;
    }

    public static void refreshSToken() {
        try {
            if (instance == null) {
                // 通过反射创建实现类实例
                instance = (LoginProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.info.LoginProviderImpl").create().get();
            }
            // Failures are only logged, so callers cannot tell whether the refresh ran.
            instance.refreshSToken();

        } catch (Throwable t) {
            a_2.logException(t, StringUtils2.newBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.info.LoginProviderImpl  Throwable: "), "OneService");
        }
        return;
    }
}
