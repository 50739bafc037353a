/*
 * Loads an image for a PowerImage request through Phenix and reports the outcome to the response
 * callback. The source is read from the request's map under "src". Fields c and d go to the
 * creator's e() only when both are positive. A success and a failure listener are installed before
 * the creator's a() is called.
 */
package com.melvaro.android.flutter.biz.imageloader.power_image_loader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.power_image.loader.FlutterSingleFrameImage;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

import java.util.Map;

public class PowerImageNetworkLoader implements PowerImageLoaderProtocol {

    /**
     * The context argument is neither stored nor used.
     */
    public PowerImageNetworkLoader(Context context) {

    }

    @Override
    public void handleRequest(PowerImageRequestConfig imageRequestOption, final PowerImageResponse callback) {
        // A null request returns without ever calling the callback.
        if (imageRequestOption == null) {
            return;
        }
        Map<String, Object> srcMap = imageRequestOption.a;
        PhenixCreator creator = Phenix.a().b(srcMap != null ? (String) srcMap.get("src") : null);
        if (imageRequestOption.c > 0 && imageRequestOption.d > 0) {
            creator.e(null, imageRequestOption.c, imageRequestOption.d);
        }
        creator.d = new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succEvent) {
                // Success events with a null c or a set e flag are dropped, so no result is sent
                // for them.
                if (succEvent.c != null && !succEvent.e) {
                    callback.onResult(new PowerImageResult(new FlutterSingleFrameImage(succEvent.c), true, null, null));
                }
                return true;
            }
        };
        creator.c = new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // The failure message appends the event's toString(), or "null" when the event is
                // absent.
                callback.onResult(new PowerImageResult(null, false, "Native加载失败: " + (event != null ? event.toString() : "null"), null));
                return false;
            }
        };
        creator.a();
    }
}
