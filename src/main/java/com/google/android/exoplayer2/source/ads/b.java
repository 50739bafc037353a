/*
 * Runnable that, for the AdsMediaSource and ComponentListener it holds, calls start on the
 * source's l in mode 0 or stop in any other mode, so either call can be handed around as a single
 * Runnable.
 */
package com.google.android.exoplayer2.source.ads;

public final class b implements Runnable {
    public final int a;
    public final AdsMediaSource.ComponentListener c;
    public final AdsMediaSource b;

    public b(AdsMediaSource adsMediaSource, AdsMediaSource.ComponentListener componentListener, int mode) {
        this.a = mode;
        this.b = adsMediaSource;
        this.c = componentListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                AdsMediaSource adsMediaSource = this.b;
                AdsMediaSource.ComponentListener componentListener = this.c;
                // start also receives the source's n, o and m fields alongside the source and
                // listener.
                adsMediaSource.l.start(adsMediaSource, adsMediaSource.n, adsMediaSource.o, adsMediaSource.m, componentListener);
                return;
            default:
                AdsMediaSource adsMediaSource2 = this.b;
                AdsMediaSource.ComponentListener componentListener2 = this.c;
                adsMediaSource2.l.stop(adsMediaSource2, componentListener2);
                return;
        }
    }
}
