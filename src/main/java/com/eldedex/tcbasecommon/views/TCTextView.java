package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view used by the tcbasecommon layouts (buglet, pay sheet, list title bar).
 */
public class TCTextView extends TextView {

    public TCTextView(Context context) {
        super(context);
    }

    public TCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
