/*
 * Reports an upload failure with the stage and sub-stage where it happened, plus the source, code,
 * description and stack of the underlying error. The one-argument constructor fills every other
 * field with NONE. getMessage returns only the description, while getLocalizedMessage returns the
 * full field dump. Because Throwable's toString uses the localized message, toString shows every
 * field.
 */
package com.youku.android.uploader.model;

public class UploadException extends Exception {

    public String stage;
    public String subStage;
    public String errorSource;
    public String realErrorCode;
    public String realErrorDesc;
    public String realErrorStack;

    public UploadException(String stage) {
        this(stage, "NONE", "NONE", "NONE", "NONE", "NONE");
    }

    public UploadException(String stage, String subStage, String errorSource, String realErrorCode,
                           String realErrorDesc, String realErrorStack) {
        this.stage = stage;
        this.subStage = subStage;
        this.errorSource = errorSource;
        this.realErrorCode = realErrorCode;
        this.realErrorDesc = realErrorDesc;
        this.realErrorStack = realErrorStack;
    }

    @Override
    public String getMessage() {
        return realErrorDesc;
    }

    public String getDetailMessage() {
        return "UploadException{" +
                "stage='" + stage + '\'' +
                ", subStage='" + subStage + '\'' +
                ", errorSource='" + errorSource + '\'' +
                ", realErrorCode='" + realErrorCode + '\'' +
                ", realErrorDesc='" + realErrorDesc + '\'' +
                ", realErrorStack='" + realErrorStack + '\'' +
                '}';
    }

    @Override
    public String getLocalizedMessage() {
        return getDetailMessage();
    }
}
