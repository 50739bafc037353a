package com.eldedex.tcbasecommon.pagearch.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.eldedex.tcbasecommon.pagearch.data.ObservableArrayList;

/**
 * Creates holders for the list rows, which follow all item delegate rows.
 */
public abstract class ListDelegate<T> {

    /**
     * The list rows; ObservableAdapter observes its changes.
     */
    public final ObservableArrayList<T> list = new ObservableArrayList<>();

    /**
     * The row layout for one list item; it is handed back to createViewHolder as viewType.
     */
    @LayoutRes
    public abstract int getLayoutRes(T data);

    public abstract UnbindableVH<T> createViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType);

    public abstract void destroy();
}
