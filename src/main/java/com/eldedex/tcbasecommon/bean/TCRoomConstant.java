/*
 * Request is non-static, so its instances need an enclosing TCRoomConstant.
 */
package com.eldedex.tcbasecommon.bean;

public final class TCRoomConstant {

    public class Request {

    }
}
