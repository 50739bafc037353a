/*
 * Click listener that holds the adapter and view holder of one row; onClick requires the adapter
 * field and reads the holder's adapter position.
 */
package com.eldedex.tcbasecommon.pagearch.adapter;

import android.view.View;

import java.util.Objects;

/**
 * click listener for an adapter item view
 */
class ItemClickListener implements View.OnClickListener {

    public ObservableAdapter adapter;
    public UnbindableVH holder;

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(adapter);
        holder.getAdapterPosition();
        Objects.requireNonNull(null);
        throw null;
    }
}
