/*
 * Base view holder that inflates its row layout into the parent without attaching it, gets its
 * data through bind and clears it through reset. ObservableAdapter calls reset before each bind,
 * on recycle and on destroy.
 */
package com.eldedex.tcbasecommon.pagearch.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

public abstract class UnbindableVH<T> extends RecyclerView.ViewHolder implements LifecycleObserver {
    public UnbindableVH(ViewGroup container, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false));
    }

    public abstract void bind(T data, int position, int itemCount);

    public void reset() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }
}
