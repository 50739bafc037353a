/*
 * An item decoration that draws nothing and only sets a zero left offset, for adapter items after
 * the first.
 */
package com.eldedex.tcbasecommon.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        // Views without an adapter position, such as ones being removed, are skipped; the checks
        // that follow need an adapter and a position within its item count.
        if (position <= RecyclerView.NO_POSITION) return;
        if (parent.getAdapter() == null) return;

        if (position + 0 >= parent.getAdapter().getItemCount()) return;
        if (position - 0 > 0) {
            outRect.left = 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws nothing.
    }
}
