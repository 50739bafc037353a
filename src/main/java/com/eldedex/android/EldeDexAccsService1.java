/*
 * Implements the five ACCS service callbacks (bind, data, response, send and unbind), and each one
 * only passes a fixed label, the serviceId and the tag "EldeDexAccsService" to the a_2 helpers.
 * None of the callbacks reads the byte arrays, the error or status codes, or the ExtraInfo
 * argument, so nothing here changes app state.
 */
package com.eldedex.android;

import androidx.fragment.app.a_2;

import com.taobao.accs.base.TaoBaseService;

public class EldeDexAccsService1 extends TaoBaseService
{

    /**
     * 当bind一个service的时候调用，通知用户bind的结果。
     */
    @Override
    public void onBind(String serviceId, int error, TaoBaseService.ExtraInfo extraInfo) {
        a_2.logDebug("EldeDexAccsService onBind ", serviceId, "EldeDexAccsService");
    }

    @Override
    public void onData(String serviceId, String dataId, String userid, byte[] message, TaoBaseService.ExtraInfo extraInfo) {
        // onData is the only callback that also puts dataId and userid into the text it builds,
        // while the message bytes are still ignored.
        a_2.appendAndLogDebug(a_2.concatToBuilder("EldeDexAccsService onData ", serviceId, " - ", dataId, " - "),  userid, "EldeDexAccsService");
    }

    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] response, ExtraInfo extraInfo) {
        a_2.logDebug("EldeDexAccsService onResponse ", serviceId, "EldeDexAccsService");
    }

    @Override
    public void onSendData(String serviceId, String dataId, int code, ExtraInfo extraInfo) {
        a_2.logDebug("EldeDexAccsService onSendData ", serviceId, "EldeDexAccsService");
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        a_2.logDebug("EldeDexAccsService onUnbind ", serviceId, "EldeDexAccsService");
    }
}
