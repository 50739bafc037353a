// Stand-in for the Phenix prefetch consumer (not served): records each URL's outcome in its PrefetchCreator's event
// and calls the creator's listener once every URL has finished.
package com.taobao.phenix.chain;

import com.taobao.phenix.entity.PrefetchImage;
import com.taobao.phenix.intf.PrefetchCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.rxm.consume.BaseConsumer;
import com.taobao.tcommon.log.FLog;

public class PrefetchLastConsumer extends BaseConsumer<PrefetchImage, ImageRequest> {
    private final PrefetchCreator creator;

    public PrefetchLastConsumer(ImageRequest request, PrefetchCreator creator) {
        super(request);
        this.creator = creator;
    }

    @Override
    protected void onNewResultImpl(PrefetchImage result, boolean isLast) {
        finish(true, null);
    }

    @Override
    protected void onFailureImpl(Throwable throwable) {
        finish(false, throwable);
    }

    private void finish(boolean ok, Throwable throwable) {
        String url = getContext().getPath();
        if (!ok) {
            FLog.w("Phenix", "prefetch failed %s: %s", url, throwable);
        }
        PrefetchEvent event = creator.d;
        boolean complete;
        synchronized (creator) {
            (ok ? event.i : event.j).add(url);
            event.d++;
            complete = event.d >= creator.b.size();
            if (complete) {
                event.h = event.j.isEmpty();
            }
        }
        IPhenixListener<PrefetchEvent> listener = creator.c;
        if (complete && listener != null) {
            listener.onHappen(event);
        }
    }
}
