/*
 * An observer that sets the owning delegate's bottom listener back to enabled each time loading
 * data arrives.
 */
package com.eldedex.tcbasecommon.pagearch.loadmore;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.eldedex.tcbasecommon.pagearch.data.LoadingData;

import java.util.Objects;

class XLoadMoreDelegate$1 implements Observer<LoadingData> {

    /**
     * Must be set before the first callback; it is read on every change.
     */
    public XLoadMoreDelegate delegate;

    @Override
    public void onChanged(@Nullable LoadingData loadingData) {
        // A null event throws here, before the listener is touched.
        Objects.requireNonNull(loadingData);
        delegate.bottomListener.enabled = true;
    }

}
