package com.youku.android.subtitle.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One subtitle line drawn as a view over the player.
 */
public class OPRSubtitleView extends TextView {

    public OPRSubtitleView(Context context) {
        super(context);
    }

    /** Places the line in its frame: gravity (0 for none) and margins in px. */
    public void setMargin(int gravity, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (gravity != 0) {
            lp.gravity = gravity;
        }
        lp.setMargins(left, top, right, bottom);
        setLayoutParams(lp);
    }
}
