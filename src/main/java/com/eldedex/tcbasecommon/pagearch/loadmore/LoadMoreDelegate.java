/*
 * Base for list item delegates that draw a load-more footer. It keeps a shared loading subject and
 * narrows createViewHolder so that it returns a LoadMoreVH.
 */
package com.eldedex.tcbasecommon.pagearch.loadmore;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.eldedex.tcbasecommon.pagearch.adapter.ItemDelegate;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.eldedex.tcbasecommon.pagearch.data.PublishSubject;

public abstract class LoadMoreDelegate extends ItemDelegate {

    /**
     * Subclasses pass this to the view holders they create. It is public and not set here, so it
     * must be assigned before any holder is built.
     */
    public PublishSubject<LoadingData> loadingSubject;

    @Override
    public abstract LoadMoreVH createViewHolder(ViewGroup parent, @LayoutRes int layoutRes);

}
