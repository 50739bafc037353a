/*
 * Agoo registration callback: once registration succeeds, it binds Agoo with the stored context.
 * The device token and both failure paths are ignored.
 */
package com.eldedex.android.pushreceiver;

import android.content.Context;

import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

final class PushRegisterCallback extends IRegister {

    /**
     * PushSdkManager passes the Application here, and bindAgoo later uses it.
     */
    public final Context context;

    public PushRegisterCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onSuccess(String deviceToken) {
        TaobaoRegister.bindAgoo(this.context, new ICallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }
    @Override
    public void onFailure(String errorCode, String errorMsg) {
    }
}
