/*
 * Turns each ObservableList change into a RecyclerView notification on the adapter it holds.
 * Positions are shifted by the adapter's item delegate count, because those fixed rows come before
 * the list rows, while RESET falls back to a full data-set refresh.
 */
package com.eldedex.tcbasecommon.pagearch.adapter;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.eldedex.tcbasecommon.pagearch.data.ObservableList;

/**
 * forwards ObservableList changes to an ObservableAdapter as item notifications
 */
@SuppressWarnings("unchecked")
class ChangeObserver implements Observer<ObservableList.Change> {

    /**
     * Must be set before the first change arrives; ObservableAdapter assigns it right after
     * constructing the observer.
     */
    public ObservableAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(@Nullable ObservableList.Change change) {
        switch (change.type) {
            case ADD:
                // Example: with 2 item delegates, adding 3 items at list index 0 notifies adapter
                // positions 2 through 4.
                adapter.notifyItemRangeInserted(adapter.getItemDelegateCount() + change.index, change.items.size());
                break;
            case REMOVE:
                adapter.notifyItemRangeRemoved(adapter.getItemDelegateCount() + change.index, change.items.size());
                break;
            case UPDATE:
                adapter.notifyItemRangeChanged(adapter.getItemDelegateCount() + change.index, change.items.size());
                break;
            case RESET:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
