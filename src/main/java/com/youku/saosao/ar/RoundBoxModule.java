package com.youku.saosao.ar;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Holds the two rotating ring images of the scan box. ARScanFragment creates their animations
 * lazily and cancels them on pause.
 */
public class RoundBoxModule {
    public RotateAnimation forwardAnimation;
    public RotateAnimation reverseAnimation;
    public ImageView innerImage;
    public ImageView outerImage;
    public RelativeLayout rootLayout;

    public RoundBoxModule(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.innerImage = (ImageView) rootLayout.findViewById(2131297833);
        this.outerImage = (ImageView) this.rootLayout.findViewById(2131297834);
        this.rootLayout.getContext();
    }
}
