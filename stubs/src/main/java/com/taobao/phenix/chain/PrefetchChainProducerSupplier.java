// Stand-in for the Phenix prefetch chain supplier (not served): a() builds a producer that fetches an image's bytes
// into the disk cache on the network scheduler, without decoding.
package com.taobao.phenix.chain;

import android.content.Context;

import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.entity.PrefetchImage;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.schedule.SchedulerSupplier;
import com.taobao.rxm.produce.Producer;

public class PrefetchChainProducerSupplier {
    private final Phenix phenix;
    /** The built producer; null until a() runs. */
    public Producer<PrefetchImage, ImageRequest> a;
    /** The schedulers the chain runs on; null until a() runs. */
    public SchedulerSupplier b;

    public PrefetchChainProducerSupplier(Phenix phenix) {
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
            ImageRequest request = consumer.getContext();
            try {
                byte[] bytes = ImageFetch.fetchBytes(request, context, httpLoader, diskCache);
                consumer.onNewResult(new PrefetchImage(request.getPath(), bytes.length), true);
            } catch (Throwable t) {
                consumer.onFailure(t);
            }
        });
    }
}
