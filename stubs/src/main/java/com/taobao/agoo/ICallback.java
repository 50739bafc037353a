// Stand-in for the Agoo push SDK (not served): result callback for bind/alias operations.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMsg);
}
