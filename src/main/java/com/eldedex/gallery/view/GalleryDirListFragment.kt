/*
 * Shows the album directory as a vertical list, backed by view models shared with the host
 * activity. Tapping a row posts the new current index only when it differs, and always hides the
 * list; tearing down the view hides it too. Each status change reloads the adapter from
 * galleryDirViewModel.albums. Each change to the selected images resets the list's bottom padding.
 */
package com.eldedex.gallery.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldedex.gallery.R
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.viewmodel.AlbumChangeListener
import com.eldedex.gallery.viewmodel.AlbumListAdapter
import com.eldedex.gallery.viewmodel.GalleryDirViewModel
import com.eldedex.gallery.viewmodel.GallerySelectionViewModel
import com.eldedex.tcbasecommon.utils.UIUtils

class GalleryDirListFragment : Fragment() {

    private val galleryDirViewModel: GalleryDirViewModel by activityViewModels()
    private val gallerySelectionViewModel: GallerySelectionViewModel by activityViewModels()


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.gallery_fragment_dir_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (view != null) {
            // The null check matters because reading viewLifecycleOwner throws when no view
            // exists, and by onDestroy the view has normally already been destroyed.
            galleryDirViewModel.status.removeObservers(viewLifecycleOwner)
        }
    }

    override fun onDestroyView() {
        // 隐藏目录列表
        galleryDirViewModel.dirListShown.postValue(false)
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_dir_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        // 观察选中图片列表
        gallerySelectionViewModel.selectedImagesLiveData.observe(viewLifecycleOwner) { list ->
            applyListPadding(this, recyclerView, list)
        }

        // 初始化 Adapter
        val adapter = AlbumListAdapter(object : AlbumChangeListener {
            override fun onChange(index: Int, album: Album) {
                // Checking first avoids re-posting an unchanged index, which would notify
                // currentIndex observers again; a null current value counts as different.
                if (galleryDirViewModel.currentIndex.value != index) {
                    galleryDirViewModel.currentIndex.postValue(index)
                }
                // 隐藏目录列表
                galleryDirViewModel.dirListShown.postValue(false)
            }
        })
        // The adapter is attached before any status arrives, so the list starts empty until the
        // first status observation fills it.
        recyclerView.adapter = adapter


        // 观察相册数据变化
        galleryDirViewModel.status.observe(viewLifecycleOwner) { status ->
            updateAdapterAlbums(adapter, this, status)
        }
    }

    /**
     * Companion helpers have no fragment instance, so each takes the fragment explicitly; being in
     * the same class, they can still read its private view models.
     */
    companion object {
        // 静态方法
        private fun applyListPadding(
            fragment: GalleryDirListFragment,
            view: RecyclerView,
            list: List<*>
        ) {
            // With no param or single select, there is no padding. With multi-select, 0 selected
            // images gives 59dp and 1 or more give 144dp, each converted to pixels by UIUtils.
            val param: GallerySelectParam? = fragment.gallerySelectionViewModel.selectParam
            // 根据多选还是单选决定Margin
            if (param == null || !param.isMultiSelect) {
                view.setPadding(0, 0, 0, 0)
            } else {
                // 如果选中的有内容，底下留出144dp的空间
                if (list.size <= 0) { // 底部留出 59 dp
                    view.setPadding(0, 0, 0, UIUtils.dpToPxDefault(59f))
                } else { // 底部留出 144 dp
                    view.setPadding(0, 0, 0, UIUtils.dpToPxDefault(144f))
                }
            }
        }
        /**
         * Any status change replaces the whole list, whatever status holds. A null album list shows
         * as empty.
         */
        private fun updateAdapterAlbums(adapter: AlbumListAdapter, fragment: GalleryDirListFragment, status: Int?) {
            // 获取viewModel中的相册数据
            val albums = fragment.galleryDirViewModel.albums
            // 更新适配器中的数据
            adapter.albums = if(albums == null){ listOf<Album>() } else {albums}
            // With no diff between the old and new lists, every row is rebound.
            adapter.notifyDataSetChanged()
        }
    }
}
