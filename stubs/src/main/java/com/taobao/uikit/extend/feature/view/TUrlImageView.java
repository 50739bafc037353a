// Stand-in for the uikit TUrlImageView (not served): an ImageView that loads its URL through Phenix, sized to the
// view unless auto-sizing is skipped globally.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

/**
 * Shows a Phenix load's drawable, and passes a failure to failListener, only while the requested
 * URL is still imageUrl; unlike the uikit view, this one ignores the PhenixOptions given to
 * setImageUrl.
 */
public class TUrlImageView extends ImageView {
    private static volatile boolean skipAutoSize;

    private String imageUrl;
    private IPhenixListener<FailPhenixEvent> failListener;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** When true, images are decoded at full size instead of the view's size. */
    public static void skipAutoSizeGlobally(boolean skip) {
        skipAutoSize = skip;
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(final String url, PhenixOptions options) {
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        PhenixCreator creator = Phenix.a().b(url);
        if (!skipAutoSize) {
            creator.d(this);
        }
        creator.d = event -> {
            if (TextUtils.equals(url, imageUrl)) {
                setImageDrawable(event.c);
            }
            return true;
        };
        creator.c = event -> {
            IPhenixListener<FailPhenixEvent> listener = failListener;
            return TextUtils.equals(url, imageUrl) && listener != null && listener.onHappen(event);
        };
        creator.a();
    }
}
