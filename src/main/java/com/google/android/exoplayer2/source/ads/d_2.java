/*
 * Runnable carrying a failed ad preparation: it passes the media period id's b and c and the
 * IOException to handlePrepareError on l of the AdsMediaSource that owns the AdPrepareListener.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public final class d_2 implements Runnable {
    public final IOException c;
    public final AdsMediaSource.AdPrepareListener a;
    public final MediaSource.MediaPeriodId b;

    public d_2(AdsMediaSource.AdPrepareListener adPrepareListener, MediaSource.MediaPeriodId mediaPeriodId, IOException iOException) {
        this.a = adPrepareListener;
        this.b = mediaPeriodId;
        this.c = iOException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdsMediaSource.AdPrepareListener adPrepareListener = this.a;
        MediaSource.MediaPeriodId mediaPeriodId = this.b;
        IOException iOException = this.c;
        // The source is reached through the listener's this$0 reference rather than stored here.
        AdsMediaSource adsMediaSource = adPrepareListener.this$0;
        adsMediaSource.l.handlePrepareError(adsMediaSource, mediaPeriodId.b, mediaPeriodId.c, iOException);
    }
}
