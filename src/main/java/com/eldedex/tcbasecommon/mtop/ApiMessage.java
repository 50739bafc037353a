/*
 * Uses AbsApi's sendRequest as is; its holder class is empty.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiMessage extends AbsApi {
    public ApiMessage() {
    }

    public static final class SingletonHolder {
    }

}
