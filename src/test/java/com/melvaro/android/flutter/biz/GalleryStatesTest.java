/*
 * Checks the gallery's states after it opens: reloading when the media store reports a change, the
 * face album picking up new images, switching albums from the directory list, the empty state, and
 * eviction from the pick cache. It reuses GalleryPickTest's fake media-store provider and helpers;
 * launch() clears the provider's static rows and files and registers it again before every test.
 * open() sends pickImage and builds the gallery from the started intent, ignoring the channel's
 * answer. Tests add images with addImage and then call notifyChange on the images content URI, and
 * the waits expect the gallery to reload in response.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.GalleryPickTest.addImage;
import static com.melvaro.android.flutter.biz.GalleryPickTest.allViews;
import static com.melvaro.android.flutter.biz.GalleryPickTest.grid;
import static com.melvaro.android.flutter.biz.GalleryPickTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.gallery.R;
import com.eldedex.gallery.view.GalleryActivity;
import com.eldedex.gallery.view.GalleryFaceGridFragment;
import com.melvaro.android.flutter.biz.imagepicker.PickImageLruCache;
import com.youku.eldedex.LaterStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;

/** The gallery's album list, its empty and loading states, its reload on media-store changes, and the pick cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class GalleryStatesTest {

    private MelvaroFlutterActivity activity;

    @Before
    public void launch() {
        GalleryPickTest.MediaProvider.rows.clear();
        GalleryPickTest.MediaProvider.files.clear();
        Robolectric.buildContentProvider(GalleryPickTest.MediaProvider.class).create("media");
        activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
    }

    private GalleryActivity open() {
        // An empty argument map opens the gallery on its default tab; the reply is thrown away
        // because these tests look only at the gallery's views.
        activity.getFlutterEngine().getDartExecutor().invokeFromDart("com.melvaro.flutter/imagepick", "pickImage",
                new HashMap<>(), new DartReply());
        // One idle lets the handler run and start the gallery before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("picker started", started);
        return Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
    }

    private static String title(GalleryActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void mediaStoreChangeReloadsTheGallery() throws Exception {
        addImage(61, "Camera", "a.jpg", 2000);
        GalleryActivity gallery = open();
        waitFor("grid shows one image", () -> grid(gallery) != null && grid(gallery).getAdapter().getItemCount() == 1);

        // The new image is dated later, so it sorts first; adding the row alone changes nothing
        // until notifyChange below reports it.
        addImage(62, "Camera", "b.jpg", 3000);
        gallery.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor("grid shows the new image", () -> grid(gallery) != null && grid(gallery).getAdapter().getItemCount() == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the face finder reads real pixels
    public void faceAlbumScansImagesAddedToTheMediaStore() throws Exception {
        addImage(65, "Camera", "face.jpg", 2000, 0xFFE0AC90);
        // anchorTab 1 opens the gallery on its face tab, as in the face test of GalleryPickTest.
        activity.getFlutterEngine().getDartExecutor().invokeFromDart("com.melvaro.flutter/imagepick", "pickImage",
                DartReply.args("anchorTab", 1), new DartReply());
        shadowOf(Looper.getMainLooper()).idle();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor("face grid shows one image", () -> faceCount(gallery) == 1);

        // Same colour as the first image, so the scan is expected to find a face in it too and the
        // count to reach 2.
        addImage(66, "Camera", "face2.jpg", 3000, 0xFFE0AC90);
        gallery.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor("face grid shows the new face", () -> faceCount(gallery) == 2);
    }

    /**
     * Returns -1 while no face grid has a view and adapter, so "not shown yet" is never mistaken
     * for an empty grid.
     */
    private static int faceCount(GalleryActivity gallery) {
        for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFaceGridFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_gallery);
                return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void choosingAnotherAlbumInTheDirectoryListShowsItsImages() throws Exception {
        addImage(71, "Travel", "t.jpg", 3000);
        addImage(72, "Camera", "a.jpg", 2000);
        addImage(73, "Travel", "u.jpg", 1000);
        GalleryActivity gallery = open();
        waitFor("grid shows all images", () -> grid(gallery) != null && grid(gallery).getAdapter().getItemCount() == 3);

        // Tapping the title opens the directory list, which holds three albums here: all images,
        // Travel and Camera.
        gallery.findViewById(R.id.tv_title).performClick();
        waitFor("directory list shows the albums", () -> {
            RecyclerView list = gallery.findViewById(R.id.rv_dir_list);
            return list != null && list.isShown() && list.getChildCount() == 3;
        });
        View travel = null;
        for (View v : allViews(gallery.findViewById(R.id.rv_dir_list))) {
            if (v.getId() == R.id.albumTitle && "Travel".equals(((TextView) v).getText().toString())) {
                // Climbs from the album title to the list's direct child, the row item, so the
                // click reaches the row rather than its inner text view.
                travel = (View) v.getParent();
                while (travel.getParent() != gallery.findViewById(R.id.rv_dir_list)) {
                    travel = (View) travel.getParent();
                }
            }
        }
        assertNotNull("Travel row", travel);
        travel.performClick();

        waitFor("grid shows the Travel images", () -> grid(gallery) != null && grid(gallery).getAdapter().getItemCount() == 2);
        assertEquals("Travel", title(gallery));
        // Choosing an album shows its two images, puts its name in the title and takes the
        // directory list out of the view tree.
        waitFor("directory list closed", () -> gallery.findViewById(R.id.rv_dir_list) == null);
    }

    @Test
    public void anEmptyMediaStoreShowsTheEmptyAlbumOnceLoadingEnds() throws Exception {
        GalleryActivity gallery = open();
        // The wait ends on the loading flag becoming false, and the extra idle lets observers of
        // that change run before the empty state is checked.
        waitFor("loading ends", () -> Boolean.FALSE.equals(gallery.getDirViewModel().getLoadingState().getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(gallery.getEmptyAlbumFragment());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());
        assertEquals("所有图片", title(gallery)); // the all-images album stays, empty

        // Images arriving later hide the empty state.
        addImage(81, "Camera", "a.jpg", 1000);
        gallery.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor("empty state hidden", () -> gallery.getEmptyAlbumFragment() == null
                && gallery.findViewById(R.id.empty).getVisibility() == View.GONE);
    }

    @Test
    public void pickCacheDeletesTheLeastRecentlyCachedFileBeyondItsSize() throws Exception {
        addImage(91, "Camera", "a.jpg", 3000);
        addImage(92, "Camera", "b.jpg", 2000);
        addImage(93, "Camera", "c.jpg", 1000);
        File dir = new File(activity.getCacheDir(), "lru_test");
        // A cache that keeps at most 2 files in its own folder, apart from the picker's cache.
        PickImageLruCache cache = new PickImageLruCache(activity, dir, 2);
        File[] copies = new File[3];
        for (int i = 0; i < 3; i++) {
            // The URIs end in ids 91 to 93, which the fake provider's openFile resolves to the
            // files addImage wrote.
            copies[i] = cache.copyUriToCache("k" + i,
                    Uri.parse("content://media/external/images/media/" + (91 + i)));
        }
        // Copying the third file pushes the cache past its size of 2, so the first cached file,
        // k0, is deleted.
        assertFalse("oldest evicted and deleted", copies[0].exists());
        assertTrue(copies[1].exists());
        assertTrue(copies[2].exists());
    }
}
