/*
 * Keeps one WeChat OpenSDK API object and sends webpage and image shares through it, reporting
 * each outcome to a ShareResultCallback. register does nothing once api is set; otherwise it
 * builds the API via createApi and registers a receiver whose refresh broadcast rebuilds the API
 * on the Holder instance. Each share method first checks api, then loads a picture with Phenix.
 * The listener stored in d turns the loaded bitmap into thumbnail bytes through
 * WXShareImageDecodeTask, and the decode callback builds a SendMessageToWX.Req, records shareScene
 * and calls sendReq. A failed image load, a caught exception and a rejected send are each reported
 * through the callback.
 */
package com.melvaro.android.flutter.biz.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

public class WeiXinSDKHelper {

    /**
     * Used both to create the API and to register the app with it.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String defaultShareImageUrl = "https://images.example/default-share-thumb.png";

    /**
     * Null until createApi sets it; while it is null each share method reports -999 and stops, and
     * each refresh broadcast replaces it with a new instance.
     */
    public IWXAPI api;

    /**
     * Label of the latest send attempt ("WXChat" or "WXTimeline" here, "WXChatImage" from
     * WeiXinImageShareCallback), written just before each sendReq.
     */
    public String shareScene;

    /**
     * The receiver that register created and attached to the application context; only the most
     * recent one is kept.
     */
    public WXAppRefreshBroadcastReceiver refreshReceiver;

    /**
     * Public, so instances other than Holder.INSTANCE can exist, but the refresh receiver only
     * ever updates Holder.INSTANCE.
     */
    public WeiXinSDKHelper() {

    }

    /**
     * Returns the instance created when Holder is first initialized, which the JVM does once, on
     * first use of Holder.
     */
    public static WeiXinSDKHelper getInstance() {
        return WeiXinSDKHelper.Holder.INSTANCE;
    }

    /**
     * With a non-null prefix, the id joins this object's hash, the prefix and the current millis.
     * For example, hash 42, "melvaro_share" and time 1000 give "42miaoya_share1000". A null prefix
     * yields only the millis.
     */
    public final String generateTransactionId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : this.hashCode() + prefix + System.currentTimeMillis();
    }

    /**
     * Sends url, title and description as a webpage card to a chat session, with a thumbnail made
     * from imageUrl, or from the default image when imageUrl is null or empty. url, title,
     * description and callback are captured by the listeners, so they must stay effectively final;
     * imageUrl is reassigned and could not be captured.
     */
    public void shareWebpage(String url,
                             String title,
                             String description,
                             String imageUrl,
                             final ShareResult.ShareResultCallback callback) {
        // Without an API nothing can be sent, so -999 is reported when there is a callback and no
        // image is loaded.
        if (this.api == null) {
            if (callback != null)
                callback.onShareResult(-999);
            return;
        }
        if (TextUtils.isEmpty(imageUrl))
            imageUrl = defaultShareImageUrl;
        PhenixCreator creator = Phenix.a()
                .b(imageUrl);
        creator.e(null, 200, 200);

        // This listener casts every event it gets to SuccPhenixEvent; only a non-null drawable
        // with e false leads to a share, and otherwise it returns true without reporting any
        // result.
        creator.d = new IPhenixListener() {
            public boolean onHappen(PhenixEvent event) {
                SuccPhenixEvent succPhenixEvent = (SuccPhenixEvent) event;
                BitmapDrawable drawable = succPhenixEvent.c;
                if (drawable != null && !succPhenixEvent.e) {
                    WeiXinSDKHelper helper = WeiXinSDKHelper.this;
                    Bitmap bitmap = drawable.getBitmap();
                    Objects.requireNonNull(helper);
                    // A drawable with no bitmap also ends here, with no result reported.
                    if (bitmap != null) {
                        try {
                            WXShareImageDecodeTask.Callback taskCallback =
                                    new WXShareImageDecodeTask.Callback() {
                                        @Override
                                        public void decodeResult(byte[] thumbData) {
                                            WXWebpageObject webpage = new WXWebpageObject();
                                            webpage.webpageUrl = url;
                                            WXMediaMessage msg = new WXMediaMessage(webpage);
                                            msg.title = title;
                                            msg.description = description;
                                            msg.thumbData = thumbData;
                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = helper.generateTransactionId("melvaro_share");
                                            req.message = msg;
                                            req.scene = SendMessageToWX.Req.WXSceneSession;
                                            // Set before sendReq, so it reads "WXChat" even when
                                            // the send is rejected.
                                            helper.shareScene = "WXChat";
                                            boolean result = helper.api.sendReq(req);
                                            // true from sendReq gives 0 and false gives
                                            // ERR_OPEN_SHARE_APP; unlike in shareImage, no
                                            // try/catch surrounds this body.
                                            if (result) {
                                                if (callback != null)
                                                    callback.onShareResult(0);
                                            } else {
                                                if (callback != null)
                                                    callback.onShareResult(ShareResult.Code.ERR_OPEN_SHARE_APP);
                                            }
                                        }
                                    };
                            // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
                            // alongside other AsyncTasks instead of queuing on the default serial
                            // executor.
                            AsyncTask task = new WXShareImageDecodeTask(bitmap, 65535, true, taskCallback);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } catch (Exception e) {
                            if (callback != null)
                                callback.onShareResult(-1);
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        };
        // This listener reports ERR_GET_SHARE_IMAGE and returns false, whereas the listener in d
        // returns true.
        creator.c = new IPhenixListener() {
            public boolean onHappen(PhenixEvent event) {
                FailPhenixEvent failEvent = (FailPhenixEvent) event;
                if (callback != null) {
                    callback.onShareResult(ShareResult.Code.ERR_GET_SHARE_IMAGE);
                }
                return false;
            }
        };
        // Both listeners are assigned before a() is called; moving this call earlier would leave
        // them unset at that point.
        creator.a();
    }


    /**
     * Shares to the timeline in one of two ways: with an empty showUrl it loads the default image
     * and sends url, title and description as a webpage with a thumbnail made from that image;
     * otherwise it loads showUrl and sends that bitmap itself as an image, leaving url, title and
     * description unused.
     */
    public void shareImage(String url, String title, String description,
                           String showUrl, final ShareResult.ShareResultCallback callback) {
        // Same guard as in shareWebpage: -999, and no image is loaded.
        if (api == null) {
            if (callback != null) {
                callback.onShareResult(-999);
            }
            return;
        }

        if (TextUtils.isEmpty(showUrl)) {
            // This try covers only setting up the creator and its listeners, where an exception
            // gives -1; the decode callback has its own try.
            try {
                PhenixCreator creator = Phenix.a()
                        .b(WeiXinSDKHelper.defaultShareImageUrl);

                creator.d = new IPhenixListener() {
                    public boolean onHappen(PhenixEvent event) {
                        SuccPhenixEvent succPhenixEvent = (SuccPhenixEvent) event;
                        BitmapDrawable drawable = succPhenixEvent.c;
                        if (drawable != null && !succPhenixEvent.e) {
                            Bitmap bitmap = drawable.getBitmap();

                            // Uses the same decodeAsync arguments as the showUrl branch, so both
                            // kinds of share get their thumbnails made the same way.
                            WXShareImageDecodeTask.decodeAsync(bitmap, true, 200, 65535, true,
                                    new WXShareImageDecodeTask.Callback() {
                                        @Override
                                        public void decodeResult(final byte[] thumbData) {
                                            // Any exception while building or sending the request
                                            // reports -1 instead of propagating out of
                                            // decodeResult.
                                            try {

                                                WXWebpageObject webpage = new WXWebpageObject();
                                                webpage.webpageUrl = url;
                                                WXMediaMessage msg = new WXMediaMessage();
                                                msg.title = title;
                                                msg.description = description;
                                                msg.thumbData = thumbData;
                                                msg.mediaObject = webpage;

                                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                                // These unqualified calls resolve to the enclosing
                                                // WeiXinSDKHelper, so api and shareScene are those
                                                // of the helper that shareImage was called on.
                                                req.transaction = generateTransactionId("melvaro_share");
                                                req.message = msg;
                                                // Both branches target WXSceneTimeline and write
                                                // "WXTimeline", so shareScene does not tell a
                                                // webpage share from an image share here.
                                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                                shareScene = "WXTimeline";
                                                boolean result = api.sendReq(req);
                                                if (result) {
                                                    if (callback != null)
                                                        callback.onShareResult(0);
                                                } else {
                                                    if (callback != null)
                                                        callback.onShareResult(ShareResult.Code.ERR_OPEN_SHARE_APP);
                                                }
                                            } catch (Exception e) {
                                                if (callback != null)
                                                    callback.onShareResult(-1);
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                        return true;
                    }
                };

                creator.c = new IPhenixListener() {
                    public boolean onHappen(PhenixEvent event) {
                        FailPhenixEvent failEvent = (FailPhenixEvent) event;
                        if (callback != null) {
                            callback.onShareResult(ShareResult.Code.ERR_GET_SHARE_IMAGE);
                        }
                        return false;
                    }
                };
                creator.a();
            } catch (Exception e) {
                if (callback != null)
                    callback.onShareResult(-1);
                e.printStackTrace();
            }
        } else {
            // There is no outer try in this branch, so an exception while setting up the creator
            // propagates to the caller instead of giving -1.
            PhenixCreator creator = Phenix.a().b(showUrl);

            creator.d = new IPhenixListener() {
                public boolean onHappen(PhenixEvent event) {
                    SuccPhenixEvent succPhenixEvent = (SuccPhenixEvent) event;
                    BitmapDrawable drawable = succPhenixEvent.c;
                    if (drawable != null && !succPhenixEvent.e) {
                        // Declared final so the decode callback can put this same bitmap into
                        // WXImageObject, with the thumbnail bytes serving only as the preview.
                        final Bitmap bitmap = drawable.getBitmap();

                        WXShareImageDecodeTask.decodeAsync(bitmap, true, 200, 65535, true,
                                new WXShareImageDecodeTask.Callback() {
                                    @Override
                                    public void decodeResult(final byte[] thumbData) {
                                        try {

                                            WXImageObject wxOb = new WXImageObject(bitmap);
                                            WXMediaMessage msg = new WXMediaMessage();
                                            msg.mediaObject = wxOb;
                                            msg.thumbData = thumbData;

                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = generateTransactionId("melvaro_share");
                                            req.message = msg;
                                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                            shareScene = "WXTimeline";
                                            boolean result = api.sendReq(req);
                                            if (result) {
                                                if (callback != null)
                                                    callback.onShareResult(0);
                                            } else {
                                                if (callback != null)
                                                    callback.onShareResult(ShareResult.Code.ERR_OPEN_SHARE_APP);
                                            }
                                        } catch (Exception e) {
                                            if (callback != null)
                                                callback.onShareResult(-1);
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                    return true;
                }
            };

            // Load failures on this path also report ERR_GET_SHARE_IMAGE, even though the image
            // comes from the caller's showUrl.
            creator.c = new IPhenixListener() {
                public boolean onHappen(PhenixEvent event) {
                    FailPhenixEvent failEvent = (FailPhenixEvent) event;
                    if (callback != null) {
                        callback.onShareResult(ShareResult.Code.ERR_GET_SHARE_IMAGE);
                    }
                    return false;
                }
            };
            creator.a();
        }

    }

    /**
     * Its static field is created when Holder is first initialized, on the first getInstance call
     * or the first refresh broadcast, whichever comes first.
     */
    public static class Holder {
        public static final WeiXinSDKHelper INSTANCE = new WeiXinSDKHelper();
    }

    public static class WXAppRefreshBroadcastReceiver extends BroadcastReceiver {
        public WXAppRefreshBroadcastReceiver() {
        }

        /**
         * Rebuilds the API on the shared instance for every refresh broadcast, replacing api even
         * if a different helper instance registered this receiver.
         */
        public void onReceive(Context context, Intent intent) {
            WeiXinSDKHelper.Holder.INSTANCE.createApi(context);
        }
    }

    /**
     * Registers the receiver on the application context, so it outlives the given context. If
     * createApi leaves api null, a later call registers another receiver.
     */
    public void register(Context context) {
        if (api != null) return;

        createApi(context);

        refreshReceiver = new WXAppRefreshBroadcastReceiver();
        context
                .getApplicationContext()
                .registerReceiver(refreshReceiver, new IntentFilter(
                        "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * A null context leaves api untouched. Otherwise api is replaced first and registerApp runs
     * only if the factory returned non-null, so api can end up null.
     */
    public void createApi(Context context) {
        if (context == null) {
            return;
        }
        api = WXAPIFactory.createWXAPI(context, WeiXinSDKHelper.WX_APP_ID, true);
        if (api == null) return;
        // 将应用的appId注册到微信
        api.registerApp(WeiXinSDKHelper.WX_APP_ID);
    }
}
