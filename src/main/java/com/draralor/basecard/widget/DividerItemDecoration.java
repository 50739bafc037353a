/*
 * An item decoration whose draw and offset callbacks have empty bodies, so it draws nothing and
 * leaves item offsets as RecyclerView passes them.
 */
package com.draralor.basecard.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    }
}
