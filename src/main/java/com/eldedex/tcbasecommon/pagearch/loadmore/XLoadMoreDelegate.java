/*
 * A load-more delegate that uses a fixed footer layout. observeLoading ties the loading subject to
 * the bottom listener, so the listener is enabled again on each loading event, and destroy
 * detaches that observer. Each holder built here receives the same subject and lifecycle owner,
 * and the delegate restyles the holder's footer text and spinner.
 */
package com.eldedex.tcbasecommon.pagearch.loadmore;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.eldedex.tcbasecommon.views.recycleview.OnBottomListener;

public class XLoadMoreDelegate extends LoadMoreDelegate {

    /**
     * Null until observeLoading runs. If destroy is called before that, removeObserver receives
     * null.
     */
    public Observer<LoadingData> loadingObserver;
    /**
     * The observer from observeLoading sets this listener's enabled flag to true.
     */
    public OnBottomListener bottomListener;
    public LifecycleOwner lifecycleOwner;

    /**
     * Starts observing loadingSubject for lifecycleOwner, so each LoadingData enables the bottom
     * listener again; both fields must be set first.
     */
    public void observeLoading() {
        XLoadMoreDelegate$1 observer = new XLoadMoreDelegate$1();
        observer.delegate = this;
        loadingObserver = observer;
        loadingSubject.observe(lifecycleOwner, loadingObserver);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.load_more_vh_delegate;
    }

    @Override
    public LoadMoreVH createViewHolder(ViewGroup parent, int layoutRes) {
        // The holder subscribes to the same subject and owner as the delegate, so footer and
        // listener both react to one event.
        XLoadMoreVH vh = new XLoadMoreVH(parent, layoutRes, loadingSubject, lifecycleOwner);
        vh.loadingText = "我们是有底线的";
        int padding = 0;
        // All four padding values are zero, so the footer text has no padding on any side.
        vh.footerText.setPadding(padding, 0, padding, 0);
        Drawable drawable = vh.progressBar.getIndeterminateDrawable();
        // MULTIPLY with gray scales each channel of the spinner drawable toward gray.
        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        return vh;
    }

    @Override
    public void destroy() {
        // Only removes the delegate's own observer. Observers registered by holders are removed by
        // their reset.
        loadingSubject.removeObserver(loadingObserver);
    }

}
