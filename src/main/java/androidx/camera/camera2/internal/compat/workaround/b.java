package androidx.camera.camera2.internal.compat.workaround;

import com.melvaro.android.flutter.biz.mm.ShareResult;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;

/**
 * R8-merged listener: kind 16 is the image-load failure listener of the "WXChatImage" share,
 * which reports -2 (ShareResult.Code.ERR_GET_SHARE_IMAGE) to the share callback, like the failure
 * listeners in WeiXinSDKHelper.
 */
public final class b implements IPhenixListener {
    public final int kind;
    public final Object argument;

    public b(Object obj, int i) {
        this.kind = i;
        this.argument = obj;
    }

    @Override
    public final boolean onHappen(PhenixEvent phenixEvent) {
        ((ShareResult.ShareResultCallback) this.argument).onShareResult(ShareResult.Code.ERR_GET_SHARE_IMAGE);
        return false;
    }
}
