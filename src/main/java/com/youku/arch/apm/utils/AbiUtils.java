/*
 * Reports the device CPU ABI string, trying three sources in turn. First it reads the
 * ro.product.cpu.abi system property through reflection on the hidden SystemProperties class. Next
 * it takes the first entry of Build.SUPPORTED_ABIS. Last, it guesses 32 or 64 bit from the name of
 * the app's native library directory.
 */
package com.youku.arch.apm.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.evaluator.DeviceEvaluator;

import java.io.File;
import java.lang.reflect.Method;

/**
 * abi相关
 */
public class AbiUtils {
    private static final String BUILD_PROP_CPU_ABI = "ro.product.cpu.abi";

    /**
     * 系统API方式获取 ABI
     *
     * @return ABI，获取失败时返回根据so目录推断的位数类型
     */
    public static String getAbi() {
        String abi = "";
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class});
            // Any reflection failure is swallowed and leaves abi empty, which sends control on to
            // the next source.
            abi = (String)getMethod.invoke(systemPropertiesClass, new Object[]{BUILD_PROP_CPU_ABI, ""});
        } catch (Exception ignore) {
        }
        if (TextUtils.isEmpty(abi)) {
            abi = Build.SUPPORTED_ABIS[0]; // 如果反射获取不成功，取当前支持的
        }
        if (TextUtils.isEmpty(abi)) {
            // 根据so目录名推断位数，默认64位
            DeviceEvaluator.AbiType abiType = DeviceEvaluator.AbiType.ABI_64;
            Context context = APM.instance.getApplication();
            if (context != null) {
                String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                if (!TextUtils.isEmpty(nativeLibraryDir)) {
                    File libDir = new File(nativeLibraryDir);
                    if (libDir.isDirectory()) {
                        String dirName = libDir.getName();
                        // Only a non-empty name not starting with "arm64" lowers the guess. A
                        // directory named "arm" gives ABI_32, while "arm64", a missing context or
                        // a missing directory keeps ABI_64.
                        if (!TextUtils.isEmpty(dirName) && !dirName.toLowerCase().startsWith("arm64")) {
                            abiType = DeviceEvaluator.AbiType.ABI_32;
                        }
                    }
                }
            }
            // The result here is the string form of the enum constant, not a real ABI name.
            return "" + abiType;
        }
        return abi;
    }
}
