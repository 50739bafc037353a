/*
 * A plain RelativeLayout that carries the IVerticalScroll marker. MoveInterceptLLayout checks for
 * this marker on the child under the finger, so only a mainly horizontal drag is taken from this
 * view.
 */
package com.youku.phone.pandora.ex.jsonview.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class VerticalScrollRelativeLayout extends RelativeLayout implements IVerticalScroll{
    public VerticalScrollRelativeLayout(Context context) {
        super(context);
    }

    public VerticalScrollRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor is limited to API 21 and up, matching the four-argument RelativeLayout
     * constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
