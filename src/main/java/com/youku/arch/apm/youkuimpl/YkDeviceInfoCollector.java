/*
 * Supplies device facts to the APM evaluator mostly from values already cached in app preferences
 * instead of measuring them. Most getters return the UN_KNOW status code when the entry is absent.
 * cpuArch asks the device info proxy directly. isReady is true once a stored "eglScore" differs
 * from UN_KNOW.
 */
package com.youku.arch.apm.youkuimpl;

import com.taobao.application.common.impl.AppPreferencesImpl;
import com.youku.arch.apm.core.evaluator.DefaultDeviceInfoCollector;
import com.youku.arch.apm.core.evaluator.DeviceEvaluator;
import com.youku.middlewareservice.provider.info.DeviceInfoProviderProxy;

/**
 * 设备信息
 */
public class YkDeviceInfoCollector extends DefaultDeviceInfoCollector {

    @Override
    public DeviceEvaluator.AbiType cpuArch() {
        return DeviceInfoProviderProxy.is64Device() ? DeviceEvaluator.AbiType.ABI_64 : DeviceEvaluator.AbiType.ABI_32;
    }

    @Override
    public int cpuCount() {
        // Returns UN_KNOW.code, not a real count, when "cpuCount" was never stored.
        return AppPreferencesImpl.instance().getInt("cpuCount", DeviceEvaluator.Status.UN_KNOW.code);
    }

    @Override
    public float cpuMaxFreq(int coreCount) {
        // coreCount is ignored, so one stored value serves every core.
        return AppPreferencesImpl.instance().getFloat("cpuMaxFreq", DeviceEvaluator.Status.UN_KNOW.code);
    }

    @Override
    public boolean isReady() {
        return AppPreferencesImpl.instance().getInt("eglScore", DeviceEvaluator.Status.UN_KNOW.code) != DeviceEvaluator.Status.UN_KNOW.code;
    }

    @Override
    public int[] memoryLimit() {
        int hardwareHeap = AppPreferencesImpl.instance().getInt("memLimitedHeap", DeviceEvaluator.Status.UN_KNOW.code);
        int hardwareLargeHeap = AppPreferencesImpl.instance().getInt("memLimitedLargeHeap", DeviceEvaluator.Status.UN_KNOW.code);
        // Both heap limits must be known; if either is missing the result is null rather than a
        // partial array.
        if (hardwareHeap == DeviceEvaluator.Status.UN_KNOW.code || hardwareLargeHeap == DeviceEvaluator.Status.UN_KNOW.code) {
            return null;
        } else {
            return new int[] {hardwareHeap, hardwareLargeHeap};
        }
    }

    @Override
    public float screenDensity() {
        return AppPreferencesImpl.instance().getFloat("displayDensity", DeviceEvaluator.Status.UN_KNOW.code);
    }

    @Override
    public int screenHeight() {
        // The value is stored as a float and the cast truncates toward zero, so 1919.7 becomes
        // 1919. screenWidth behaves the same.
        return (int) AppPreferencesImpl.instance().getFloat("displayHeight", DeviceEvaluator.Status.UN_KNOW.code);
    }

    @Override
    public int screenWidth() {
        return (int) AppPreferencesImpl.instance().getFloat("displayWidth", DeviceEvaluator.Status.UN_KNOW.code);
    }

    @Override
    public long totalMemory() {
        // Integer division by 1024 truncates, so a stored 4194303 gives 4095. The UN_KNOW fallback
        // goes through the same division.
        return AppPreferencesImpl.instance().getLong("memDeviceTotal", DeviceEvaluator.Status.UN_KNOW.code) / 1024;
    }
}
