/*
 * Per-module switches for click and exposure reporting. ViewDelegate looks one up by module id,
 * and when none is registered it uses a freshly built default, so clicks are reported.
 */
package com.youku.android.ykgodviewtracker.constants;

import java.io.Serializable;

public class ModuleConfig implements Serializable {
    private static final long serialVersionUID = -6663551496038685291L;
    //点击上报控制
    public boolean clickEnable = true;
    //验证点击上报控制
    public boolean verifyClickEnable = false;
    //曝光上报控制
    public boolean exposureEnable = true;
    //验证曝光上报控制
    public boolean verifyExposureEnable = false;
    //是否延迟处理组件
    public boolean needDelay = false;

    /**
     * The builder is not read; the same defaults as the field initializers are set again. Every
     * built config therefore has click and exposure on, and verification and delay off.
     */
    private ModuleConfig(Builder builder) {
        this.clickEnable = true;
        this.exposureEnable = true;
        this.needDelay = false;
        this.verifyClickEnable = false;
        this.verifyExposureEnable = false;
    }

    /**
     * Holds no settings. Because the constructor is private, build() is the only way to create an
     * instance.
     */
    public static final class Builder {
        public ModuleConfig build() {
            return new ModuleConfig(this);
        }
    }

    @Override
    public String toString() {
        // Returns one "name is value" line per flag.
        StringBuilder builder = new StringBuilder("clickEnable is ").append(clickEnable)
            .append("\nverifyClickEnable is ").append(verifyClickEnable)
            .append("\nexposureEnable is ").append(exposureEnable)
            .append("\nverifyexposureEnable is ").append(verifyExposureEnable)
            .append("\nneedDelay is ").append(needDelay);
        return builder.toString();
    }
}
