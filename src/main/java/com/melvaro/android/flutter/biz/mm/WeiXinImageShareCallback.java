/*
 * Once thumbnail bytes exist for a bitmap, wraps the bitmap and those bytes in an image message,
 * sends it to a chat session through the helper's API and reports success or failure to the stored
 * callback.
 */
package com.melvaro.android.flutter.biz.mm;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.Objects;

public final class WeiXinImageShareCallback implements WXShareImageDecodeTask.Callback {

    public final WeiXinSDKHelper helper;

    public final Bitmap bitmap;

    public final ShareResult.ShareResultCallback callback;

    @Override
    public final void decodeResult(byte[] thumbData) {
        Objects.requireNonNull(helper);

        WXImageObject wxOb = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxOb;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = helper.generateTransactionId("melvaro_share");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.userOpenId = WeiXinSDKHelper.WX_APP_ID;
        // Set before sendReq, so it reads "WXChatImage" even when the send is rejected.
        helper.shareScene = "WXChatImage";
        boolean result = helper.api.sendReq(req);
        if (result) {
            callback.onShareResult(ShareResult.Code.SHARE_OK);
        } else {
            callback.onShareResult(ShareResult.Code.ERR_OPEN_SHARE_APP);
        }
    }

    public WeiXinImageShareCallback(WeiXinSDKHelper helper, Bitmap bitmap, ShareResult.ShareResultCallback callback) {
        this.helper = helper;
        this.bitmap = bitmap;
        this.callback = callback;
    }
}
