// Stand-in for the power_image Flutter plugin (not served): one load's outcome, the image or the error message.
package com.taobao.power_image.loader;

public class PowerImageResult {
    public final FlutterImage image;
    public final boolean success;
    public final String errMsg;
    public final Object extra;

    public PowerImageResult(FlutterImage image, boolean success, String errMsg, Object extra) {
        this.image = image;
        this.success = success;
        this.errMsg = errMsg;
        this.extra = extra;
    }
}
