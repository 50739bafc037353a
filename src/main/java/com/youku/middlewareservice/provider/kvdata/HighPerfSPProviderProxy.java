/*
 * Forwards string reads from a named key-value store to a HighPerfSPProvider implementation. The
 * implementation is created by reflection on first use and cached in a static field, and errors
 * are caught and logged instead of thrown.
 */
package com.youku.middlewareservice.provider.kvdata;

import helper.StringUtils2;

import com.alipay.camera.open.a_2;

import org.joor.Reflect;

public class HighPerfSPProviderProxy {
    // 待代理的服务
    public static HighPerfSPProvider instance = null ;

    public static String getStringValue(String name, String key) {
        try {
            // Because instance is public, a caller may assign an implementation beforehand, and
            // reflection is then skipped.
            if(instance == null){
                // 通过反射创建实现类实例
                instance = (HighPerfSPProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl").create().get();
            }

            return instance.getString(name, key);

        } catch (Throwable t){
            // Reflection failures and exceptions thrown by getString land here alike, and the
            // message names the implementation class in both cases.
            a_2.logException(t, StringUtils2.newBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl  Throwable: "), "OneService");
        }
        // Any failure, including a missing implementation class, is logged and yields null.
        return null;
    }
}
