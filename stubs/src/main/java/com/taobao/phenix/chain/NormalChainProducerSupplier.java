// Stand-in for the Phenix normal (display) chain supplier (not served): a() builds a producer that fetches bytes on
// the network scheduler and decodes a BitmapDrawable on the decode scheduler.
package com.taobao.phenix.chain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.schedule.SchedulerSupplier;
import com.taobao.rxm.produce.Producer;

public class NormalChainProducerSupplier {
    private final Phenix phenix;
    /** The built producer; null until a() runs. */
    public Producer<BitmapDrawable, ImageRequest> a;
    /** The schedulers the chain runs on; null until a() runs. */
    public SchedulerSupplier b;

    public NormalChainProducerSupplier(Phenix phenix) {
        this.phenix = phenix;
    }

    public synchronized void a() {
        if (a != null) {
            return;
        }
        final SchedulerSupplier schedulers = phenix.schedulerBuilder().build();
        final HttpLoader httpLoader = phenix.httpLoaderBuilder().build();
        final DiskCacheSupplier diskCache = phenix.diskCacheBuilder().build();
        final Context context = phenix.applicationContext();
        b = schedulers;
        a = consumer -> schedulers.forNetwork().schedule(() -> {
            final ImageRequest request = consumer.getContext();
            final byte[] bytes;
            try {
                bytes = ImageFetch.fetchBytes(request, context, httpLoader, diskCache);
            } catch (Throwable t) {
                consumer.onFailure(t);
                return;
            }
            schedulers.forDecode().schedule(() -> {
                try {
                    Bitmap bitmap = ImageFetch.decode(bytes, request);
                    Resources res = context != null ? context.getResources() : Resources.getSystem();
                    consumer.onNewResult(new BitmapDrawable(res, bitmap), true);
                } catch (Throwable t) {
                    consumer.onFailure(t);
                }
            });
        });
    }
}
