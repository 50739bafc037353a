/*
 * Shows one tab per AlbumType, titled with its name, and marks the tab at selectedPosition as
 * selected with larger text. Each row's click goes to AdapterClickListener as a tab click, which
 * updates selectedPosition, rebinds the old and new tabs and calls onTabSelected.
 */
package com.eldedex.gallery.viewmodel

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldedex.gallery.R
import com.eldedex.gallery.model.entity.AlbumType

class TabAdapter (
    var tabTitles: List<AlbumType>,
    var onTabSelected: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at the first tab and is written by AdapterClickListener on tab clicks.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.tab_item, parent, false)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TabViewHolder
        val index = holder.adapterPosition
        val name = tabTitles[index].name
        val isSelected = index == selectedPosition
        holder.folderTab.text = name
        holder.folderTab.isSelected = isSelected

        // Selected tabs are drawn at 18sp and others at 14sp; the rebind after a selection change
        // swaps the sizes.
        if (holder.folderTab.isSelected) {
            holder.folderTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        } else {
            holder.folderTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }
        holder.itemView.setOnClickListener(AdapterClickListener(this, index, AdapterClickListener.AdapterType.TAB_ADAPTER))
    }

    override fun getItemCount(): Int = tabTitles.size


    class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val folderTab = view.findViewById<TextView>(R.id.folderTab)
    }
}
