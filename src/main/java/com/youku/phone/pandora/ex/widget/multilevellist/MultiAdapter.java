/*
 * Shows a flat list of tree nodes. Each row's view type comes from the subclass's
 * getItemViewType(INode), and each type's holder is made by the creator registered under that type
 * in holderCreators. Subclasses must register a creator for every type they return before rows are
 * created, or onCreateViewHolder throws. On bind, the holder is pointed at the node and then asked
 * to draw it.
 */
package com.youku.phone.pandora.ex.widget.multilevellist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of nodes where each view type has its own holder creator; subclasses map a
 * node to its view type.
 */
public abstract class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.BaseHolder> {
    public List<INode> dataList = new ArrayList<>();
    public Map<Integer, ViewHolderCreator> holderCreators = new HashMap<>();

    public abstract int getItemViewType(INode node);

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(dataList.get(position));
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolderCreator creator = holderCreators.get(viewType);
        if (creator == null) {
            // Failing fast names the missing type instead of handing RecyclerView a null holder.
            throw new IllegalStateException("no ViewHolderCreator for view type " + viewType);
        }
        return creator.create(parent.getContext(), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        INode node = dataList.get(position);
        // Set before bind, so bind code can read item as the current node.
        holder.item = node;
        holder.bind(node);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface ViewHolderCreator {
        @NonNull
        BaseHolder create(Context context, ViewGroup parent);
    }

    public abstract static class BaseHolder<T extends INode> extends RecyclerView.ViewHolder {
        /**
         * The view type this holder was created for, as passed in by its creator.
         */
        public final int viewTypeForAdapter;
        /** The node this holder shows now. */
        public T item;

        public BaseHolder(View itemView, int viewTypeForAdapter) {
            super(itemView);
            this.viewTypeForAdapter = viewTypeForAdapter;
        }

        public abstract void bind(T data);
    }
}
