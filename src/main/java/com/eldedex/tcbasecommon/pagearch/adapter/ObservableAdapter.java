/*
 * RecyclerView adapter that shows the item delegates' fixed rows first and then the rows of a
 * ListDelegate's observable list. getItemViewType records each view type's layout, and for fixed
 * rows its delegate, so it must run before onCreateViewHolder, which picks the factory and layout
 * from those maps. A ChangeObserver turns list changes into item notifications. The lifecycle
 * owner's ON_DESTROY destroys the delegates and resets the holders that are still bound.
 */
package com.eldedex.tcbasecommon.pagearch.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ObservableAdapter<T> extends RecyclerView.Adapter implements LifecycleObserver {

    /**
     * Holders currently bound: added in onBindViewHolder and removed on recycle, so unbindAll can
     * reset whatever is still bound.
     */
    public final Set<UnbindableVH> viewHolders = new HashSet<>();
    public final List<ItemDelegate> itemDelegates = new ArrayList<>();
    /**
     * These delegates take no row position, but onDestroy destroys them along with the shown ones.
     */
    public final List<ItemDelegate> pendingDelegates = new ArrayList<>();
    /**
     * Maps a fixed-row view type to its delegate; a hit here is how onCreateViewHolder tells fixed
     * rows from list rows.
     */
    public final SparseArray<ItemDelegate> delegatesByViewType = new SparseArray<>();
    public final ListDelegate<T> listDelegate;
    /**
     * Maps a view type to its layout resource; for list rows the two values are equal.
     */
    public SparseIntArray viewTypes = new SparseIntArray();

    public ObservableAdapter(ListDelegate<T> listDelegate, @Nullable LifecycleOwner lifecycleOwner) {
        this.listDelegate = listDelegate;
        // Registers onDestroy and unbindAll for the owner's ON_DESTROY event.
        lifecycleOwner.getLifecycle().addObserver(this);
        ChangeObserver changeObserver = new ChangeObserver();
        changeObserver.adapter = this;
        listDelegate.list.observe(lifecycleOwner, (Observer) changeObserver);
    }

    public int getListItemCount() {
        return listDelegate.list.size();
    }

    public int getItemDelegateCount() {
        return itemDelegates.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 delegates and 5 list items give 7 rows, with positions 0-1 fixed and 2-6 from
        // the list.
        return getItemDelegateCount() + getListItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position < getItemDelegateCount()) { //data from item delegate.
            // Position 0 gets type 1 and position 1 gets type 2, so each fixed row has a type of
            // its own.
            viewType = position + 1;//view type 0 stays unused
            ItemDelegate delegate = itemDelegates.get(position);
            viewTypes.put(viewType, delegate.getLayoutRes());//viewType和ViewRes的映射
            delegatesByViewType.put(viewType, delegate);
        } else {
            //data from list delegate: the row layout is its view type.
            viewType = listDelegate.getLayoutRes(listDelegate.list.get(position - getItemDelegateCount()));
            // Mapping the type to itself lets onCreateViewHolder look up the layout the same way
            // for both kinds of row.
            viewTypes.put(viewType, viewType);
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UnbindableVH unbindableVH = (UnbindableVH) viewHolder;
        // Being a set, the holder is kept once even when RecyclerView binds it again for another
        // position.
        viewHolders.add(unbindableVH);

        Object data;
        if (position < getItemDelegateCount()) {
            data = itemDelegates.get(position).data;
        } else {
            data = listDelegate.list.get(position - getItemDelegateCount());
        }
        int itemCount = getItemCount();
        // Clears what the holder showed for its previous row before the new data is bound, since
        // holders are reused.
        unbindableVH.reset();
        unbindableVH.bind(data, position, itemCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UnbindableVH vh;
        // Only fixed-row types are put in this map, so null means a list row.
        ItemDelegate delegate = delegatesByViewType.get(viewType);
        if (delegate != null) {
            // The stored layout is passed on rather than the view type; for fixed rows the two
            // differ.
            vh = delegate.createViewHolder(parent, viewTypes.get(viewType));
        } else {
            vh = listDelegate.createViewHolder(parent, viewTypes.get(viewType));
        }
        return vh;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // destroy all item delegates
        for (int i = 0; i < itemDelegates.size(); i++) {
            ItemDelegate delegate = itemDelegates.get(i);
            delegate.destroy();
        }
        for (int i = 0; i < pendingDelegates.size(); i++) {
            ItemDelegate delegate = pendingDelegates.get(i);
            delegate.destroy();
        }

        //destroy list delegate.
        listDelegate.destroy();
    }

    /*viewHolder被回收时，需要unbind*/
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        UnbindableVH unbindableVH = (UnbindableVH) viewHolder;
        super.onViewRecycled(unbindableVH);
        // A recycled holder is no longer bound, so it leaves the set and is reset here.
        viewHolders.remove(unbindableVH);
        unbindableVH.reset();
    }

    /**
     * Also runs on ON_DESTROY, resetting every holder still bound and then emptying the set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unbindAll() {
        for (UnbindableVH unbindableVH : viewHolders) {
            unbindableVH.reset();
        }
        viewHolders.clear();
    }

    public static abstract class OnItemClickListener {

    }
}
