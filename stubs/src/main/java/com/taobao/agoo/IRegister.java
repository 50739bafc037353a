// Stand-in for the Agoo push SDK (not served): result callback for registration, given the device token.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}
