/*
 * Shows an album's images in a three-column grid and switches between a loading spinner, an empty
 * message and the grid. onViewCreated builds a fragment-scoped view model from the subclass's
 * factory and class, seeds its album from the activity-shared directory view model, then binds
 * views and observes completeEvent. Each event calls updateUi with the current album images, and
 * updateUi picks one of the three states. showGridView builds the adapter once and afterwards only
 * submits new lists, while grid taps add copies of items to the activity-shared selection view
 * model, up to its count limit.
 */
package com.eldedex.gallery.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eldedex.gallery.R
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.model.entity.AlbumType
import com.eldedex.gallery.model.entity.ImageItem
import com.eldedex.gallery.viewmodel.GalleryDirViewModel
import com.eldedex.gallery.viewmodel.GallerySelectionViewModel
import com.eldedex.gallery.viewmodel.GalleryViewModel
import com.eldedex.gallery.viewmodel.ImageAdapter

/**
 * Abstract base class for Gallery Grid display fragments.
 * Handles the shared RecyclerView grid, loading/empty states and image selection.
 */
abstract class GalleryGridFragment<VM : GalleryViewModel> : Fragment() {

  companion object {
    const val TAG = "GalleryGridFragment"
    const val ARG_ALBUM = "album"
    const val ARG_TYPE = "albumType"
    const val ARG_UNIQUE_ID = "uniqueId"

    /**
     * The grid's completeEvent observer: redraws the grid from the view model's current images.
     */
    @JvmStatic
    fun handleRefreshEvent(fragment: GalleryGridFragment<*>, value: Unit) {
      // Reads the lateinit viewModel, so this must only run after initViewModel has assigned it,
      // otherwise it throws.
      fragment.updateUi(fragment.viewModel.getAlbumImages())
    }
  }

  val galleryDirViewModel: GalleryDirViewModel by activityViewModels()

  fun updateData(album: Album?, albumType: AlbumType) {
    viewModel.currentAlbum = album
    initViewModel()
    // With no adapter, the next showGridView rebuilds the layout manager and a fresh adapter
    // instead of only submitting a list.
    recyclerView?.adapter = null
  }

  private var recyclerView: RecyclerView? = null
  private var loadingView: View? = null
  private var emptyView: View? = null
  private var gridView: View? = null

  /**
   * Assigned only in initViewModel, and only while the fragment has a context; reading it earlier
   * throws.
   */
  lateinit var viewModel: VM

  abstract fun provideViewModelClass(): Class<VM>
  abstract fun provideViewModelFactory(albumType: AlbumType?): ViewModelProvider.Factory

  private val selectionViewModel: GallerySelectionViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initView observes viewModel.completeEvent, so the view model has to exist before the views
    // are bound.
    initViewModel()
    initView()
  }

  open fun initViewModel() {
    if (context != null) {
      // Null when there are no arguments or no value under ARG_TYPE, and the factory then receives
      // null.
      val albumType = arguments?.getParcelable<AlbumType>(ARG_TYPE)

      // The grid's ViewModel is scoped to this fragment
      viewModel =
          ViewModelProvider(this, provideViewModelFactory(albumType)).get(provideViewModelClass())

      // Start from the album currently chosen in the shared directory ViewModel
      viewModel.currentAlbum = galleryDirViewModel.currentAlbum
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_gallery_grid, container, false)
  }

  /**
   * Looks views up through the fragment's root view, so it needs onCreateView to have run;
   * otherwise every view stays null and later visibility changes are skipped.
   */
  fun initView() {
    val root = view
    loadingView = root?.findViewById(R.id.layout_loading)
    emptyView = root?.findViewById(R.id.layout_empty)
    recyclerView = root?.findViewById(R.id.rv_gallery)
    (loadingView?.findViewById<ImageView>(R.id.iv_loading))?.let { iv ->
      Glide.with(iv).load(R.drawable.loading).into(iv)
    }

    // Visibility Observer
    viewModel.completeEvent.observe(viewLifecycleOwner) {
      // The images are re-read from the view model on each event, and the event's own value is not
      // used.
      updateUi(viewModel.getAlbumImages())
    }
  }

  fun updateUi(images: List<ImageItem>? = null) {
    // Loading shows when selection is enabled and there are no images, empty shows when it is not
    // enabled and there are no images, and any images show the grid; the loading branch leaves the
    // other views' visibility unchanged.
    val isLoading = viewModel.selectionEnabled.value == true && !viewModel.hasImages()
    if (isLoading) {
      loadingView?.visibility = View.VISIBLE
    } else if (viewModel.selectionEnabled.value != true && !viewModel.hasImages()) {
      showEmptyView()
    } else {
      showGridView(images)
    }
  }

  fun showGridView(images: List<ImageItem>?) {
    loadingView?.visibility = View.GONE
    emptyView?.visibility = View.GONE
    recyclerView?.visibility = View.VISIBLE

    recyclerView?.apply {
      if (adapter == null) {

        // The grid has three columns, so a cache of 36 item views holds twelve rows.
        layoutManager = GridLayoutManager(this@GalleryGridFragment.context, 3)
        setItemViewCacheSize(36)
        setHasFixedSize(true)

        val adp = ImageAdapter()
        // maxCount falls back to 1 without selectParam. With one item already selected, a tap
        // shows overLimitToast if one is set, and otherwise does nothing.
        adp.onItemClick = { pos, item ->
          val selectedCount = selectionViewModel.selectedImages.size
          val maxCount = selectionViewModel.selectParam?.totalSelectCount ?: 1

          if (selectedCount < maxCount) {
            // Add a copy so the selection does not share the grid's item
            val safeItem = item.copy(imageMeta = item.imageMeta.copy())
            selectionViewModel.addItem(safeItem)

            if (selectionViewModel.selectParam?.isMultiSelect != true) {
              // Outside multi-select mode, each accepted tap also sets the selection view model's
              // loading flag to true.
              selectionViewModel.loadingMutable.value = true
            }
          } else {
            // 满足数量限制，提示集合已满
            selectionViewModel.selectParam?.overLimitToast?.let { msg ->
              Toast.makeText(this@GalleryGridFragment.context, msg, Toast.LENGTH_SHORT).show()
            }
          }
        }
        adapter = adp
      }
      if (adapter != null) {
        (adapter as ImageAdapter).submitList(images)
      }
    }
  }

  fun showEmptyView() {
    loadingView?.visibility = View.GONE
    emptyView?.let { view ->
      view.findViewById<TextView>(R.id.tv_add_images).setText(R.string.gallery_tip_empty_images)
      view.visibility = View.VISIBLE
    }
    recyclerView?.visibility = View.GONE
  }
}
