// Stand-in for the Phenix success event (not served): carries the loaded drawable.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    /** The loaded image. */
    public final BitmapDrawable c;
    /** True for an intermediate (not final) image. */
    public final boolean e;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean intermediate) {
        super(url);
        this.c = drawable;
        this.e = intermediate;
    }
}
