package com.melvaro.android.flutter.biz.oneAuth;

import com.melvaro.android.flutter.biz.mtop.MelvaroRequest;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * Common parent of the one-auth request types, built on MelvaroRequest.
 */
public abstract class OneAuthAbstractRequest extends MelvaroRequest {

    public OneAuthAbstractRequest() {
        MethodEnum method = MethodEnum.GET;
    }
}
