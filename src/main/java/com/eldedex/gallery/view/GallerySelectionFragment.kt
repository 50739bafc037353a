/*
 * Shows the strip of selected images with a count tip and a confirm button, and shares
 * GallerySelectionViewModel with its host activity. onViewCreated builds the views first and then
 * starts observing selectedImagesLiveData, so each change redraws the tip, the button state, the
 * padding and the list. Tapping a thumbnail removes that image from the live list and posts the
 * list again. Confirm sends an analytics click and sets loadingMutable to true, leaving the real
 * work to whoever observes it.
 */
package com.eldedex.gallery.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldedex.gallery.R
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.eldedex.gallery.model.entity.ImageItem
import com.eldedex.gallery.viewmodel.GallerySelectionAdapter
import com.eldedex.gallery.viewmodel.GallerySelectionViewModel
import com.eldedex.tcbasecommon.utils.UIUtils

class GallerySelectionFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = GallerySelectionFragment()
    }

    private var tvTips: TextView? = null
    private var tvConfirm: TextView? = null
    private var clRoot: View? = null

    private var recyclerView: RecyclerView? = null

    /**
     * activityViewModels scopes this ViewModel to the activity, so every fragment of that activity
     * sees the same selection.
     */
    private val selectionViewModel: GallerySelectionViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.eldedex_gallery_layout_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initViewModel()
    }

    private fun initView(view: View) {
        // 拦截根布局的点击，不向下层传递
        clRoot = view.findViewById(R.id.cl_root)
        clRoot?.setOnClickListener { }
        tvTips = view.findViewById(R.id.tv_tips)
        tvConfirm = view.findViewById(R.id.tv_confirm)

        recyclerView = view.findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        recyclerView?.apply {
            val galleryAdapter = GallerySelectionAdapter(selectionViewModel.selectedImages)
            galleryAdapter.itemClickListener = { _: Int, imageItem: ImageItem ->
                selectionViewModel.selectedImagesLiveData.apply {
                    // Removes the item in place and assigns the same list back, because setValue
                    // notifies observers even for an unchanged reference. A null value stays null.
                    val value = value
                    value?.remove(imageItem)
                    this.value = value
                }
            }
            adapter = galleryAdapter
        }
        ContextCompat.getDrawable(view.context, R.drawable.super_camera_icon_album_item_divider)?.also {
            val itemDecoration = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
            itemDecoration.setDrawable(it)
            recyclerView?.addItemDecoration(itemDecoration)
        }
        // Action code 1 sends the click through GalleryClickListener to onConfirmClick.
        tvConfirm?.setOnClickListener(GalleryClickListener(this,1))
        // Draws the starting state before initViewModel attaches the observer.
        updateView(selectionViewModel.selectedImages)

        AnalyticsProxy.getInstance().sendExposeEvent("page_tx_app_album", null, "tx_app.album.action.confirm", null, null, null)
    }

    // 点击确认：上报点击并通知选择完成
    internal fun onConfirmClick() {
        AnalyticsProxy.getInstance().sendClickEvent("page_tx_app_album", null, "tx_app.album.action.confirm", null, null, null)
        // This fragment only raises the flag, and observers of loadingMutable carry out the
        // confirmation.
        selectionViewModel.loadingMutable.value = true
    }


    private fun initViewModel() {
        // oldCount keeps the previous size, so the strip scrolls to the end only when images were
        // added. For example, going from 2 to 3 scrolls to position 2, but going from 3 to 2 does
        // not scroll.
        var oldCount: Int = selectionViewModel.selectedImages.size
        selectionViewModel.selectedImagesLiveData.observe(this) {
            updateView(it)
            recyclerView?.adapter?.notifyDataSetChanged()
            if(it.isNotEmpty()){
                // Uses 9dp of bottom padding while thumbnails are shown and 18dp when the
                // selection is empty.
                clRoot?.setPadding(0,0,0, UIUtils.dpToPxDefault(9.0f))
                if (it.size > oldCount) {
                    recyclerView?.scrollToPosition(it.size - 1)
                }
            }else{
                clRoot?.setPadding(0,0,0, UIUtils.dpToPxDefault(18.0f))
            }
            oldCount = it.size
        }
    }

    private fun updateView(selectedList: List<ImageItem>) {
        // If selectParam or its totalSelectCount is null, the limit shows as 1. With tips "Pick",
        // 2 images and a limit of 9, the text reads "Pick(2/9)".
        val totalSelectCount = selectionViewModel.selectParam?.totalSelectCount ?: 1
        tvTips?.text = StringBuilder(selectionViewModel.selectParam?.tipsContent ?: "")
            .append('(')
            .append(selectedList.size)
            .append('/')
            .append(totalSelectCount)
            .append(')')
            .toString()

        // Confirm is enabled only with at least one selection, and the list is hidden while the
        // selection is empty.
        tvConfirm?.isEnabled = selectedList.isNotEmpty()
        recyclerView?.isVisible = !selectedList.isNullOrEmpty()
    }
}
