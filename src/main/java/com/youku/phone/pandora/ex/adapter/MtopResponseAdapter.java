/*
 * Feeds a RecyclerView from the public items list of MtopResponseBean. Each row is inflated from
 * dk_item_mtop_url into a MtopResponseViewHolder. Binding stores the bean on the holder and copies
 * its apiName and time into the two text views. Callers change items directly and must notify the
 * adapter themselves; getItemCount gives 0 if items is set to null.
 */
package com.youku.phone.pandora.ex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.bean.MtopResponseBean;
import com.youku.phone.pandora.ex.viewholder.MtopResponseViewHolder;

import java.util.LinkedList;

public class MtopResponseAdapter extends RecyclerView.Adapter {

    public LinkedList<MtopResponseBean> items = new LinkedList<>();

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MtopResponseViewHolder itemHolder = (MtopResponseViewHolder) holder;
        if(items.size() > 0) {
            MtopResponseBean bean = items.get(position);
            itemHolder.mtopBean = bean;
            itemHolder.apiNameView.setText(bean.apiName);
            itemHolder.timeView.setText(bean.time);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MtopResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dk_item_mtop_url, parent, false));
    }
}
