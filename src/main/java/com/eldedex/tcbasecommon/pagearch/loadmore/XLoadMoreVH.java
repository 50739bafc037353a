/*
 * The default footer holder. It finds a progress bar and a text view in its layout and hides both
 * when a loading event arrives. reset unsubscribes the observer registered in bind.
 */
package com.eldedex.tcbasecommon.pagearch.loadmore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.eldedex.tcbasecommon.pagearch.data.PublishSubject;

public class XLoadMoreVH extends LoadMoreVH {

    public String loadingText;
    public ProgressBar progressBar;
    public TextView footerText;

    public XLoadMoreVH(ViewGroup parent, int layoutRes, PublishSubject<LoadingData> loadingSubject, LifecycleOwner lifecycleOwner) {
        super(parent, layoutRes, loadingSubject, lifecycleOwner);
        // createViewHolder in the delegate assigns the same text again after construction.
        this.loadingText = "我们是有底线的";
        this.progressBar = itemView.findViewById(R.id.xloadmore_delegate_progressBar);
        this.footerText = itemView.findViewById(R.id.xloadmore_delegate_footerText);
    }

    @Override
    public void reset() {
        // Removes the observer that bind registered, so a recycled holder does not keep reacting
        // to events.
        loadingSubject.removeObserver(loadingObserver);
    }

    @Override
    public void onLoadingChanged() {
        // GONE also releases the layout space, so the footer collapses on every event.
        footerText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

}
