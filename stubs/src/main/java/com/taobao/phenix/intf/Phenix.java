// Stand-in for the Phenix image library entry point (not served): holds the context, the builders and the chain
// suppliers, and starts loads for URLs.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.builder.BytesPoolBuilder;
import com.taobao.phenix.builder.DiskCacheBuilder;
import com.taobao.phenix.builder.HttpLoaderBuilder;
import com.taobao.phenix.builder.SchedulerBuilder;
import com.taobao.phenix.chain.NormalChainProducerSupplier;
import com.taobao.phenix.chain.PrefetchChainProducerSupplier;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.rxm.produce.Producer;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    /** Bytes pool builder. */
    public final BytesPoolBuilder d = new BytesPoolBuilder();
    /** Supplier of the normal (display) chain. */
    public final NormalChainProducerSupplier i = new NormalChainProducerSupplier(this);
    /** True once c(Context) has been called. */
    public boolean j;
    /** True once the normal chain has been built. */
    public boolean k;
    /** Generic type check switch, passed on to requests. */
    public boolean l;
    /** Supplier of the prefetch chain, created by its users. */
    public PrefetchChainProducerSupplier m;

    private final SchedulerBuilder schedulerBuilder = new SchedulerBuilder();
    private final HttpLoaderBuilder httpLoaderBuilder = new HttpLoaderBuilder();
    private final DiskCacheBuilder diskCacheBuilder = new DiskCacheBuilder();
    private volatile Context context;

    public static Phenix a() {
        return INSTANCE;
    }

    public static Phenix instance() {
        return INSTANCE;
    }

    /** Sets the (application) context. */
    public synchronized Phenix c(Context ctx) {
        context = ctx != null && ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        j = ctx != null;
        return this;
    }

    public Context applicationContext() {
        return context;
    }

    /** Starts describing a load of url. */
    public PhenixCreator b(String url) {
        return new PhenixCreator(this, url);
    }

    public boolean isGenericTypeCheckEnabled() {
        return l;
    }

    public SchedulerBuilder schedulerBuilder() {
        return schedulerBuilder;
    }

    public HttpLoaderBuilder httpLoaderBuilder() {
        return httpLoaderBuilder;
    }

    public DiskCacheBuilder diskCacheBuilder() {
        return diskCacheBuilder;
    }

    /** The normal chain's producer, building the chain on first use; null while no context has been set. */
    synchronized Producer<BitmapDrawable, ImageRequest> normalProducer() {
        if (!k) {
            if (!j) {
                return null;
            }
            i.a();
            k = true;
        }
        return i.a;
    }
}
