/*
 * ViewPager2 adapter that creates one grid fragment per album type: a face grid for "face" and an
 * all grid otherwise. Each fragment is tagged with its position. The first updateAlbums call
 * stores the data and rebuilds the pages. Later calls push the new album straight into the
 * existing grid fragments, matched by that tag.
 */
package com.eldedex.gallery.viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.AlbumType
import com.eldedex.gallery.view.GalleryAllGridFragment
import com.eldedex.gallery.view.GalleryFaceGridFragment
import com.eldedex.gallery.view.GalleryGridFragment

class FolderPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    val activity: FragmentActivity = activity
    var selectedAlbum: Album? = null
    var albumTypes: List<AlbumType>? = null

    /**
     * The pager has no pages until albumTypes has been set.
     */
    override fun getItemCount(): Int = albumTypes?.size ?: 0

    /**
     * 判断一个数据列表albumTypes中type为 "all" 时，实例化一个GalleryAllGridFragment，并传入对应的参数
     * “face” 时，实例化一个 GalleryFaceGridFragment，并传入对应的参数
     */
    override fun createFragment(position: Int): Fragment {
        // A position outside the list gives a null type, which yields an all grid whose albumType
        // argument is null.
        val albumType = albumTypes?.elementAtOrNull(position)
            val fragment = when (albumType?.type) {
                "all" -> GalleryAllGridFragment()
                "face" -> GalleryFaceGridFragment()
                else -> GalleryAllGridFragment()
            }

        val args = Bundle().apply {
            // The uniqueId equals the page position, and updateAlbums uses it to find the matching
            // entry in albumTypes.
            putInt("uniqueId", position)
            putParcelable("albumType", albumType)
        }
        fragment.arguments = args
        return fragment
    }

    fun updateAlbums(album: Album?, newAlbumTypes: List<AlbumType>) {
        // This path runs only until both fields have been set once; after that, the pages are not
        // rebuilt.
        if (selectedAlbum == null || albumTypes == null) {
            this.selectedAlbum = album
            this.albumTypes = newAlbumTypes
            // 使用 notifyDataSetChanged 通知更新
            notifyDataSetChanged()
            return
        }
        this.selectedAlbum = album
        this.albumTypes = newAlbumTypes
        // 要查找所有的fragment，按顺序更新 uniqueId 与序号一致的 grid
        // Each grid is matched by its own uniqueId, so the fragment order does not matter.
        activity.supportFragmentManager.fragments.forEach {
            if (it is GalleryGridFragment<*>) {
                val fragment = it
                // A fragment without arguments gets -1 and is skipped.
                val index = fragment.arguments?.getInt("uniqueId") ?: -1
                if (index >= 0) {
                    // The fragment created at position i receives entry i of the new list, so the
                    // new list needs at least as many entries as the highest uniqueId.
                    fragment.updateData(album, newAlbumTypes[index])
                }
            }
        }

    }
}
