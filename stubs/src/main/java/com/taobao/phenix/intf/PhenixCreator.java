// Stand-in for the Phenix load request builder (not served): size limit, success/failure listeners, an optional
// target ImageView; a() starts the load and delivers the events on the UI thread.
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.schedule.SchedulerSupplier;
import com.taobao.rxm.consume.BaseConsumer;
import com.taobao.rxm.produce.Producer;
import com.taobao.tcommon.log.FLog;

public class PhenixCreator {
    /** Failure listener. */
    public IPhenixListener<FailPhenixEvent> c;
    /** Success listener. */
    public IPhenixListener<SuccPhenixEvent> d;

    private final Phenix phenix;
    private final ImageRequest request;
    private ImageView target;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.request = new ImageRequest(url, null, phenix.isGenericTypeCheckEnabled());
    }

    /** Limits the decoded size to width x height (or the view's size when either is not positive). */
    public PhenixCreator e(View view, int width, int height) {
        if ((width <= 0 || height <= 0) && view != null) {
            width = view.getWidth();
            height = view.getHeight();
        }
        request.setMaxViewSize(width, height);
        return this;
    }

    /** Limits the decoded size to the view's current size. */
    public PhenixCreator d(ImageView view) {
        return e(view, 0, 0);
    }

    /** Loads into the view: starts the load and sets the drawable on the view when it arrives. */
    public PhenixCreator c(ImageView view) {
        target = view;
        a();
        return this;
    }

    /** Starts the load. */
    public void a() {
        final String url = request.getPath();
        final IPhenixListener<SuccPhenixEvent> succ = d;
        final IPhenixListener<FailPhenixEvent> fail = c;
        final ImageView view = target;
        BaseConsumer<BitmapDrawable, ImageRequest> consumer = new BaseConsumer<BitmapDrawable, ImageRequest>(request) {
            @Override
            protected void onNewResultImpl(BitmapDrawable result, boolean isLast) {
                if (view != null) {
                    view.setImageDrawable(result);
                }
                if (succ != null) {
                    succ.onHappen(new SuccPhenixEvent(url, result, !isLast));
                }
            }

            @Override
            protected void onFailureImpl(Throwable throwable) {
                FLog.w("Phenix", "load failed %s: %s", url, throwable);
                if (fail != null) {
                    int code = throwable instanceof MtopIndifferentException
                            ? ((MtopIndifferentException) throwable).getExtraCode() : -1;
                    fail.onHappen(new FailPhenixEvent(url, code, throwable));
                }
            }
        };
        consumer.c = SchedulerSupplier.uiThread();
        Producer<BitmapDrawable, ImageRequest> producer = phenix.normalProducer();
        if (producer == null) {
            consumer.onFailure(new IllegalStateException("Phenix.with(Context) hasn't been called"));
        } else {
            producer.produceResults(consumer);
        }
    }
}
