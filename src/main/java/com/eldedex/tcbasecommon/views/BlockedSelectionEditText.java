/*
 * An EditText that keeps its cursor pinned to the end of the text.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 去掉editText的长按选中事件
 */
public class BlockedSelectionEditText extends AppCompatEditText {

    public BlockedSelectionEditText(Context context) {
        super(context);
    }

    public BlockedSelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockedSelectionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Every selection change, a long-press range included, is reset to a caret after the last
        // character: selecting 2 to 5 in ten characters leaves the cursor at 10.
        setSelection(length());
    }
}
