/*
 * Hosts an image picker that lists albums by type in a swipeable pager, with a tab strip, an
 * optional multi-select panel and an overlay for empty albums. start() stores the caller's result
 * callback in the companion object and then launches the screen. A back press or the close button
 * sends that callback an empty list. Albums load once in onCreate, again whenever the media store
 * reports a change, and again on a resume that comes more than three seconds after the last stop;
 * in the last two cases any load still running is cancelled first. onCreate registers the
 * image-change callback and the content observer, and onDestroy removes both.
 */
package com.eldedex.gallery.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.eldedex.gallery.IPickImageResult
import com.eldedex.gallery.R
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.eldedex.gallery.model.database.ImageChangeObserver
import com.eldedex.gallery.model.database.OnImageChangeCallback
import com.eldedex.gallery.viewmodel.FolderPagerAdapter
import com.eldedex.gallery.viewmodel.GalleryDirViewModel
import com.eldedex.gallery.viewmodel.GallerySelectionViewModel
import com.eldedex.gallery.viewmodel.TabAdapter
import com.eldedex.tcbasecommon.utils.StatusBarUtil
import java.lang.reflect.Field
import kotlin.jvm.JvmStatic

class GalleryActivity : AppCompatActivity(), View.OnClickListener {
    
    /**
     * Both view models are scoped to this activity, so they keep their state when it is recreated
     * after a configuration change.
     */
    val dirViewModel by viewModels<GalleryDirViewModel>()
    val selectionViewModel by viewModels<GallerySelectionViewModel>()

    /**
     * Set to this activity in onCreate. While it is null, setTabIndicatorDrawable and loadAlbum
     * return without doing anything.
     */
    var context: Context? = null
    var selectionFragment: GallerySelectionFragment? = null
    var emptyAlbumFragment: GalleryEmptyAlbumFragment? = null
    var dirListFragment: GalleryDirListFragment? = null

    /**
     * Read from the launching intent on first access. It is null if the intent carries no extra
     * under KEY_SELECT_PARAM.
     */
    val selectParam: GallerySelectParam? by lazy { intent.getParcelableExtra(KEY_SELECT_PARAM) }
    /**
     * Stays null until the first onStop, so the first onResume after launch never reloads.
     */
    var lastStopTimeMillis: Long? = null
    private val resumeTimeOut = 3_000L

    // The callback this screen was started with; a later start() may have replaced the shared one.
    private val ownPickResultCallback = pickResultCallback
    var recreateFlag = false
    var needsRefresh = true

    // A media-store change arrives off the main thread; the albums are reloaded on it.
    private val imageChangeCallback = OnImageChangeCallback {
        runOnUiThread {
            cancelLoadJob()
            loadAlbum()
        }
    }
    
    companion object {
        private const val KEY_SELECT_PARAM = "KEY_GALLERY_SELECT_PARAM"
        /**
         * Shared by every instance. Each launch through start() overwrites it.
         */
        var pickResultCallback: IPickImageResult? = null

        @JvmStatic
        fun start(act: Activity, param: GallerySelectParam, callback: IPickImageResult) {
            // Assigned before the launch, so the new instance's ownPickResultCallback captures
            // this callback when the activity is constructed.
            pickResultCallback = callback
            val intent = Intent()
            intent.setClass(act, GalleryActivity::class.java)
            intent.putExtra(KEY_SELECT_PARAM, param)
            act.startActivity(intent)
        }

    }

    /**
     * Removes the empty-album fragment if one is attached. The field is always cleared and the
     * container always hidden, so calling this with no fragment shown only hides the container.
     */
    internal fun hideEmptyAlbum() {
        emptyAlbumFragment?.let{
            val ft = supportFragmentManager.beginTransaction()
            ft.remove(it)
            ft.commit()
        }
        emptyAlbumFragment = null
        findViewById<FrameLayout>(R.id.empty).visibility = View.GONE
    }

    internal fun showEmptyAlbum() {
       // Prevents a second empty-album fragment from being stacked on the first.
       if (emptyAlbumFragment != null) return

        val emptyFragment = GalleryEmptyAlbumFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.empty, emptyFragment, GalleryEmptyAlbumFragment::class.java.simpleName)
        ft.commit()
        findViewById<FrameLayout>(R.id.empty).visibility = View.VISIBLE
        emptyAlbumFragment = emptyFragment
    }

    fun setTabIndicatorDrawable(view: TextView, selected: Boolean) {
        val icon = if (selected) R.drawable.dir_tab_indicator_selected else R.drawable.dir_tab_indicator_normal
        // Puts the indicator at the end of the text and clears the other three compound drawables.
        // It does nothing if context is still null.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context ?: return, icon), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setFullScreenTransparent(this.window)
        setContentView(R.layout.activity_gallery)
        AnalyticsProxy.getInstance().handler?.startSessionForUt("page_tx_app_album", "tx_app.album", null)
        AnalyticsProxy.getInstance().sendExposeEvent("page_tx_app_album", null, "tx_app.album.action.close", null, null, null)
        // Reads the shared callback at the time of the press, not this instance's own copy.
        onBackPressedDispatcher.addCallback {
            pickResultCallback?.onResult(emptyList())
            finish()
        }
        findViewById<ImageView>(R.id.img_finish)?.setOnClickListener {
            // Sends the close button through the same back callback, so both paths report an empty
            // result.
            onBackPressedDispatcher.onBackPressed()
        }

        // With no parameter, no selection panel is added and the loading state is not observed.
        selectParam?.let {
            if (it.isMultiSelect) {
                selectionFragment = GallerySelectionFragment()
                val ft = supportFragmentManager.beginTransaction()
                ft.add(R.id.selection, selectionFragment!!, GallerySelectionFragment::class.java.simpleName)
                ft.commit()
            }

            // Only fills an empty view model, so after recreation the view model keeps the
            // parameter it already holds.
            if (selectionViewModel.selectParam == null) selectionViewModel.selectParam = it
            selectionViewModel.loading.observe(this, GalleryStateObserver(this, 0))
        }

        context = this
        // Starts loading before the observers below are attached; results still arrive because
        // LiveData delivers its latest value when an observer starts.
        dirViewModel.loadAlbum(this)
        val tvTopTitle = findViewById<TextView>(R.id.tv_title)
        tvTopTitle.setOnClickListener(this)
        val vpFolder = findViewById<ViewPager2>(R.id.vp_folder)
        // Doubles the pager's inner RecyclerView touch slop so that horizontal swipes are less sensitive
        try {
            val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView: RecyclerView = recyclerViewField.get(vpFolder) as RecyclerView
            val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop: Int = touchSlopField.get(recyclerView) as Int
            // For example, a slop of 8 pixels becomes 16. If either field lookup fails, the
            // exception is printed and the default slop stays.
            touchSlopField.set(recyclerView, touchSlop * 2)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        val albumTypes = dirViewModel.albumTypes
        val rvTab = findViewById<RecyclerView>(R.id.rv_album_type)
        // A tab tap only moves the pager. The tab highlight is updated in onPageSelected, so
        // tapping and swiping share one path. getOrNull sends an empty name for an out-of-range
        // position.
        val tabAdapter = TabAdapter(albumTypes) {pos->
            AnalyticsProxy.getInstance().sendClickEvent("page_tx_app_album", null, "tx_app.album.action.switchtab", null, null, mutableMapOf("tab\u540d\u79f0" to (albumTypes.getOrNull(pos)?.name ?: "")))
            vpFolder.currentItem = pos
        }
        rvTab.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvTab.adapter = tabAdapter
        val folderPagerAdapter = FolderPagerAdapter(this)

        vpFolder.adapter = folderPagerAdapter
        vpFolder.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                AnalyticsProxy.getInstance().sendExposeEvent("page_tx_app_album", null, "tx_app.album.action.switchtab", null, null, mutableMapOf("tab\u540d\u79f0" to (albumTypes.getOrNull(position)?.name ?: "")))
                tabAdapter.selectedPosition = position
                // Rebinds every tab so that the previously highlighted one is cleared as well.
                tabAdapter.notifyDataSetChanged()
            }
        })

        dirViewModel.status.observe(this, AlbumTitleObserver(this, tvTopTitle, folderPagerAdapter))
        dirViewModel.currentIndex.observe(this, AlbumTabObserver(this, tvTopTitle, tabAdapter, folderPagerAdapter, vpFolder))
        dirViewModel.dirListShown.observe(this, GalleryStateObserver(this, 1))
        ImageChangeObserver.instance.addCallback(imageChangeCallback)
        // Watches external image URIs and their descendants. ImageChangeObserver.instance passes
        // changes on to imageChangeCallback.
        contentResolver.registerContentObserver(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, ImageChangeObserver.instance)
    }

    override fun onDestroy() {
        AnalyticsProxy.getInstance().handler?.endSessionForUt("tx_app.album")
        ImageChangeObserver.instance.removeCallback(imageChangeCallback)
        contentResolver.unregisterContentObserver(ImageChangeObserver.instance)
        // Clears the shared callback only when the activity is really finishing and no later
        // start() has replaced the callback. A configuration-change destroy keeps it.
        if (isFinishing && pickResultCallback === ownPickResultCallback) pickResultCallback = null
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This toggles dirListShown. An unset value counts as false, so the first tap posts
            // true.
            R.id.tv_title -> dirViewModel.dirListShown.postValue(!(dirViewModel.dirListShown.value ?: false))
        }
    }

    override fun onResume() {
        super.onResume()
        lastStopTimeMillis?.let { lastStopTime->
            if ((System.currentTimeMillis() - lastStopTime) <= resumeTimeOut) return@let
            needsRefresh = true
            if (context == null) return@let
            cancelLoadJob()
            loadAlbum()
        }
    }

    override fun onStop() {
        super.onStop()
        lastStopTimeMillis = System.currentTimeMillis()
    }

    /**
     * Cancels the view model's job only while loadingState is true, and clears it so that a
     * finished job is not cancelled later.
     */
    private fun cancelLoadJob() {
        if (dirViewModel.loadingState.value == true) {
            dirViewModel.job?.cancel()
            dirViewModel.job = null
        }
    }

    private fun loadAlbum() {
        dirViewModel.loadAlbum(context ?: return)
    }
}
