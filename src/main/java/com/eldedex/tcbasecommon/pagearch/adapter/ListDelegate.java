package com.eldedex.tcbasecommon.pagearch.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Creates holders for the list rows, which follow all item delegate rows.
 */
public abstract class ListDelegate<T> {

    public abstract UnbindableVH<T> createViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType);

    public abstract void destroy();
}
