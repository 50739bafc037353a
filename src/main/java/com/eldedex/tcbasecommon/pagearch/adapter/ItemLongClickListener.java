/*
 * Long-click counterpart of ItemClickListener: it holds one row's adapter and holder and requires
 * the adapter field to be set.
 */
package com.eldedex.tcbasecommon.pagearch.adapter;

import android.view.View;

import java.util.Objects;

class ItemLongClickListener implements View.OnLongClickListener {

    public ObservableAdapter adapter;
    public UnbindableVH holder;

    @Override
    public boolean onLongClick(View v) {
        Objects.requireNonNull(adapter);
        holder.getAdapterPosition();
        Objects.requireNonNull(null);
        throw null;
    }
}
