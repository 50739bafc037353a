/*
 * Holds the two ring images, found by id in the given layout, plus the rotation animations that
 * the scan fragment creates when it resumes and cancels when it pauses.
 */
package com.youku.saosao.ar;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.saosao.R;

public class RoundBoxModule {
    /**
     * Null until the fragment's resume runnable creates them; after that, both are reused.
     */
    public RotateAnimation forwardAnimation;
    public RotateAnimation reverseAnimation;
    public ImageView innerImage;
    public ImageView outerImage;
    public RelativeLayout rootLayout;

    public RoundBoxModule(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.innerImage = (ImageView) rootLayout.findViewById(R.id.ar_round_inner);
        this.outerImage = (ImageView) this.rootLayout.findViewById(R.id.ar_round_outer);
        this.rootLayout.getContext();
    }
}
