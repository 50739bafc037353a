/*
 * A TextView marked with IVerticalScroll. When it is the child under the finger in
 * MoveInterceptLLayout, a drag is taken from it only if the drag is mostly horizontal, so vertical
 * moves are left to it.
 */
package com.youku.phone.pandora.ex.jsonview.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 可滚动的textview
 */
public class VerticalScrollTextView extends TextView implements IVerticalScroll {

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor is limited to API 21 and up, matching the four-argument TextView
     * constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
