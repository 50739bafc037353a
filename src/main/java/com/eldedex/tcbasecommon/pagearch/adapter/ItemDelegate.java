/*
 * Supplies one fixed row shown ahead of the list rows, with its own data, layout and view holder.
 */
package com.eldedex.tcbasecommon.pagearch.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public abstract class ItemDelegate<T> {
    public T data;

    public abstract UnbindableVH<T> createViewHolder(ViewGroup parent, @LayoutRes int viewType);

    public abstract void destroy();

    @LayoutRes
    public abstract int getLayoutRes();

}
