package com.melvaro.android.flutter.biz.mm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.Objects;

/**
 * Success listener of the image load behind a WeChat image share: decodes the loaded bitmap for
 * sharing, or reports -1 when there is none. (The body of kind 6 of the dispatcher in app/dispatch,
 * the only kind the app uses.)
 */
public final class WeiXinImageLoadListener implements IPhenixListener {
    public final WeiXinSDKHelper weiXinSDKHelper;
    public final ShareResult.ShareResultCallback shareResultCallback;

    public WeiXinImageLoadListener(WeiXinSDKHelper weiXinSDKHelper, ShareResult.ShareResultCallback shareResultCallback) {
        this.weiXinSDKHelper = weiXinSDKHelper;
        this.shareResultCallback = shareResultCallback;
    }

    @Override
    public boolean onHappen(PhenixEvent phenixEvent) {
        // Assumes only success events arrive here; any other event type throws ClassCastException.
        SuccPhenixEvent succPhenixEvent = (SuccPhenixEvent) phenixEvent;
        Objects.requireNonNull(weiXinSDKHelper);
        BitmapDrawable bitmapDrawable = succPhenixEvent.c;
        // If there is no drawable or e is set, the caller gets -1 and no decode starts.
        if (bitmapDrawable == null || succPhenixEvent.e) {
            shareResultCallback.onShareResult(-1);
        } else {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            WXShareImageDecodeTask.decodeAsync(bitmap, true, 200, 65535, true, new WeiXinImageShareCallback(weiXinSDKHelper, bitmap, shareResultCallback));
        }
        return true;
    }
}
