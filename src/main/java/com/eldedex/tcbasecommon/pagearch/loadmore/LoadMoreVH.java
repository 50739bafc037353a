/*
 * A footer view holder that reacts to loading events. The constructor builds one observer per
 * holder that forwards each non-null LoadingData to onLoadingChanged. bind then registers that
 * observer on the shared subject, scoped to the given lifecycle owner.
 */
package com.eldedex.tcbasecommon.pagearch.loadmore;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.eldedex.tcbasecommon.pagearch.adapter.UnbindableVH;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.eldedex.tcbasecommon.pagearch.data.PublishSubject;

import java.util.Objects;

public abstract class LoadMoreVH extends UnbindableVH<Object> {

    public final PublishSubject<LoadingData> loadingSubject;
    public final LifecycleOwner lifecycleOwner;
    public final Observer<LoadingData> loadingObserver;

    public abstract void onLoadingChanged();

    public LoadMoreVH(ViewGroup parent, @LayoutRes int layoutRes, PublishSubject<LoadingData> loadingSubject, LifecycleOwner lifecycleOwner) {
        super(parent, layoutRes);
        this.loadingSubject = loadingSubject;
        this.lifecycleOwner = lifecycleOwner;
        // The observer is created once and kept final, so the same instance can later be passed to
        // removeObserver.
        loadingObserver = new Observer<LoadingData>() {
            @Override
            public void onChanged(LoadingData loadingData) {
                Objects.requireNonNull(loadingData);
                onLoadingChanged();
            }
        };
    }

    @Override
    public void bind(Object data, int position, int itemCount) {
        // A null subject skips registration, and the holder then never receives loading changes.
        // The data, position and count arguments are not used.
        if (this.loadingSubject != null) {
            loadingSubject.observe(lifecycleOwner, loadingObserver);
        }
    }

}
