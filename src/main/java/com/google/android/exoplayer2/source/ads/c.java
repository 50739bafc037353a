/*
 * Runnable that reinterprets its two Object fields by mode: mode 0 reports a completed ad
 * preparation for a media period, and any other mode applies a new AdPlaybackState to the
 * AdsMediaSource behind a ComponentListener.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Arrays;

public final class c implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public c(Object obj, Object obj2, int mode) {
        this.a = mode;
        this.b = obj;
        this.c = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.a;
        Object obj = this.b;
        Object obj2 = this.c;
        switch (mode) {
            case 0:
                AdsMediaSource.AdPrepareListener adPrepareListener = (AdsMediaSource.AdPrepareListener) obj;
                MediaSource.MediaPeriodId mediaPeriodId = (MediaSource.MediaPeriodId) obj2;
                AdsMediaSource adsMediaSource = adPrepareListener.this$0;
                // The period id's b and c are passed to handlePrepareComplete on the outer
                // source's l.
                adsMediaSource.l.handlePrepareComplete(adsMediaSource, mediaPeriodId.b, mediaPeriodId.c);
                return;
            default:
                AdsMediaSource.ComponentListener componentListener = (AdsMediaSource.ComponentListener) obj;
                AdPlaybackState adPlaybackState = (AdPlaybackState) obj2;
                // Nothing happens when the listener's b flag is set.
                if (!componentListener.b) {
                    AdsMediaSource adsMediaSource2 = componentListener.this$0;
                    // On the first state, u gets one row per adPlaybackState.b, each holding the
                    // same zero-length holder array; for b = 3 that is three empty rows. Later
                    // states must keep the same b, which Assertions.d checks.
                    if (adsMediaSource2.t == null) {
                        adsMediaSource2.u = new AdsMediaSource.AdMediaSourceHolder[adPlaybackState.b][];
                        Arrays.fill(adsMediaSource2.u, new AdsMediaSource.AdMediaSourceHolder[0]);
                    } else {
                        Assertions.d(adPlaybackState.b == adsMediaSource2.t.b);
                    }
                    // The new state is stored before m and n run, so both see it.
                    adsMediaSource2.t = adPlaybackState;
                    adsMediaSource2.m();
                    adsMediaSource2.n();
                    return;
                }
                return;
        }
    }
}
