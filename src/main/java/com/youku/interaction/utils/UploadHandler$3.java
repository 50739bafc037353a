package com.youku.interaction.utils;

import android.content.Intent;
import android.text.TextUtils;

final class UploadHandler$3 extends UploadHandler.FileChooserParams {

    public final boolean forced;

    public boolean captureEnabled;

    public String acceptType;

    /**
     * Only the text before the first ";" is the type; an empty input leaves acceptType null and
     * capture off.
     */
    public UploadHandler$3(String defaultAcceptType, String captureType, boolean forced) {
        this.forced = forced;
        if (!TextUtils.isEmpty(defaultAcceptType)) {
            String[] params = defaultAcceptType.split(";");
            acceptType = params[0];
            String realCaptureType = null;
            // An explicit captureType wins; otherwise the last "capture=" pair applies.
            if (TextUtils.isEmpty(captureType)) {
                for (String param : params) {
                    String[] keValue = param.split("=");
                    if (keValue.length == 2 && "capture".equals(keValue[0])) {
                        realCaptureType = keValue[1];
                    }
                }
                captureType = realCaptureType;
            }
            this.captureEnabled = "*".equals(captureType) || "image/*".equals(acceptType) && "camera".equals(captureType)
                    || "video/*".equals(acceptType) && "camcorder".equals(captureType) || "audio/*".equals(acceptType) && "microphone".equals(captureType);
        }
    }

    @Override
    public Intent createIntent() {
        Intent activityIntent =  new Intent(Intent.ACTION_GET_CONTENT);
        activityIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activityIntent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        return activityIntent;
    }

    @Override
    public boolean isCaptureEnabled() {
        return captureEnabled;
    }

    @Override
    public boolean isCustomChooser() {
        return forced;
    }

    @Override
    public String[] getAcceptTypes() {
        // Always one element, which is null when no type was given.
        return new  String[]{acceptType};
    }

}
