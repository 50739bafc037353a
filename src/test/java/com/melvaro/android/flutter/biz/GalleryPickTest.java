/*
 * Exercises the image picker channel end to end: a fake media-store content provider, filled by
 * addImage, backs the gallery activity that pickImage and pickMultiImage start, and each test
 * builds that activity from the started intent, taps its views and reads the channel's answer from
 * a DartReply. launch() empties the provider's static rows and files and registers it under the
 * "media" authority before each test, because the static lists would otherwise carry images from
 * one test into the next. addImage, waitFor, grid, allViews and onWorker are static and
 * package-visible so GalleryStatesTest reuses them. Waits idle the Robolectric main looper in 20
 * ms steps for up to 10 seconds.
 */
package com.melvaro.android.flutter.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.gallery.R;
import com.eldedex.gallery.model.database.GalleryDatabase;
import com.eldedex.gallery.model.database.ImageMetaDao;
import com.eldedex.gallery.model.entity.Album;
import com.eldedex.gallery.view.GalleryFaceGridFragment;
import com.eldedex.gallery.view.GalleryActivity;
import com.youku.eldedex.LaterStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * The image picker: pickImage and pickMultiImage open the gallery on the images of the media store,
 * and the channel answers with the paths of the copies kept in the picker's cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class GalleryPickTest {

    private static final String PICK = "com.melvaro.flutter/imagepick";

    private MelvaroFlutterActivity activity;
    private DartExecutor dart;

    /** The device's media store: one row per image, each backed by a file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by every instance of the provider and by both test classes; list order is the
         * query's result order, kept newest first by addImage, and files maps each _ID to the file
         * openFile serves.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();
        static final Map<Integer, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> ids = selection != null && args != null ? Arrays.asList(args) : null;
            for (Map<String, Object> row : rows) {
                if (ids != null && !ids.contains(String.valueOf(row.get(MediaStore.Images.Media._ID)))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column missing from the row comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports JPEG, matching the files addImage writes.
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The last path segment is taken as the image id, e.g. .../images/media/92 serves
            // image 92; an unknown id gives FileNotFoundException, and a non-numeric segment makes
            // parseInt throw.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            if (file == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts a small JPEG into the media store; rows come newest first, as the query sorts them. */
    static void addImage(int id, String bucket, String name, long modified) throws Exception {
        addImage(id, bucket, name, modified, 0xFFCC8866);
    }

    static void addImage(int id, String bucket, String name, long modified, int colour) throws Exception {
        // Files are named by the name argument, so two images with the same name share, and
        // overwrite, one file.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 40x30 image of one colour; JPEG is lossy, so the stored pixels only approximate the
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // Images with the same bucket name get the same bucket id, which is how they group into
        // one album.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.DATE_ADDED, modified);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + bucket + "/");
        // Skips rows strictly newer than the new one, so it lands before rows of equal or older
        // date: rows 3000, 1000 plus an image at 2000 give at = 1 and the order 3000, 2000, 1000.
        int at = 0;
        while (at < MediaProvider.rows.size() && (long) MediaProvider.rows.get(at).get(MediaStore.Images.Media.DATE_MODIFIED) > modified) {
            at++;
        }
        MediaProvider.rows.add(at, row);
        MediaProvider.files.put(id, file);
    }

    @Before
    public void launch() throws Exception {
        MediaProvider.rows.clear();
        MediaProvider.files.clear();
        // Registering again attaches a fresh provider instance to the authority; its data still
        // comes from the static lists cleared above.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * The condition is checked once more after the loop, so one that turns true just at the
     * deadline still passes; otherwise the assertion fails with what as its message.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Unlike DartReply.call this does not wait for an answer: one idle lets the handler run and
     * start the picker, and the answer arrives only when the picker finishes.
     */
    private DartReply send(String method, Object args) {
        DartReply reply = new DartReply();
        dart.invokeFromDart(PICK, method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Keys must be strings and arguments must come in key/value pairs; an odd count reads past the
     * end of the array.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Opens the picker the channel started and waits until its current grid shows images. */
    private GalleryActivity openPicker() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each picker launch can be
        // opened only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("picker started", started);
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent passes its extras, such as anchorTab and the pick
        // limit, to the gallery.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, started).setup();
        GalleryActivity gallery = controller.get();
        // A child count above zero means rows have been laid out, not just that the adapter holds
        // data.
        waitFor("grid shows images", () -> grid(gallery) != null && grid(gallery).getChildCount() > 0);
        return gallery;
    }

    /** The visible grid of the current page. */
    static RecyclerView grid(Activity gallery) {
        // Several pages can hold a view with this id, so only the one shown with an adapter
        // counts; the first match in tree order wins, and null means none is ready yet.
        for (View v : allViews(gallery.getWindow().getDecorView())) {
            if (v.getId() == R.id.rv_gallery && v.isShown() && v instanceof RecyclerView
                    && ((RecyclerView) v).getAdapter() != null) {
                return (RecyclerView) v;
            }
        }
        return null;
    }

    /**
     * Collects the tree depth-first with each parent before its children.
     */
    static List<View> allViews(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(allViews(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void pickImageAnswersWithTheCopyOfTheTappedImage() throws Exception {
        // a.jpg is newer, so it is listed first and the tap on child 1 picks b.jpg, image 12.
        addImage(11, "Camera", "a.jpg", 2000);
        addImage(12, "Camera", "b.jpg", 1000);
        DartReply reply = send("pickImage", args("anchorTab", 0));
        GalleryActivity gallery = openPicker();

        grid(gallery).getChildAt(1).performClick();
        waitFor("pickImage answered", () -> reply.done);

        assertTrue(gallery.isFinishing());
        Map<?, ?> value = (Map<?, ?>) reply.value;
        assertEquals(0, value.get("code"));
        File copy = new File((String) value.get("data"));
        // A code of 0 marks success, and the answer is a copy in the picker's cache folder rather
        // than the media-store file; matching lengths show the copy is of image 12.
        assertEquals(new File(activity.getCacheDir(), "gallery_picker"), copy.getParentFile());
        assertEquals(MediaProvider.files.get(12).length(), copy.length());
    }

    @Test
    public void pickMultiImageKeepsToTheLimitAndAnswersWithTheSelection() throws Exception {
        addImage(21, "Camera", "a.jpg", 3000);
        addImage(22, "Camera", "b.jpg", 2000);
        addImage(23, "Screenshots", "c.jpg", 1000);
        DartReply reply = send("pickMultiImage", args("anchorTab", 0, "tipsContent", "Pick",
                "totalPickCount", 2, "overLimitToast", "Two at most"));
        GalleryActivity gallery = openPicker();
        TextView tips = gallery.findViewById(R.id.tv_tips);
        View confirm = gallery.findViewById(R.id.tv_confirm);
        // The tips read as tipsContent followed by (picked/limit), and confirm stays disabled
        // until something is picked.
        assertEquals("Pick(0/2)", tips.getText().toString());
        assertFalse(confirm.isEnabled());

        RecyclerView grid = grid(gallery);
        // The third tap is over the limit of 2: it shows the overLimitToast text and the count
        // stays at 2/2.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Two at most", ShadowToast.getTextOfLatestToast());
        assertEquals("Pick(2/2)", tips.getText().toString());

        // The strip shows the two picked; removing the first leaves room for the third.
        RecyclerView strip = gallery.findViewById(R.id.rv_list);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Removing the first picked image frees a slot, so the later tap on the third grid item is
        // accepted and the answer holds two paths.
        strip.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pick(1/2)", tips.getText().toString());
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        confirm.performClick();
        waitFor("pickMultiImage answered", () -> reply.done);
        assertTrue(gallery.isFinishing());
        List<?> paths = (List<?>) ((Map<?, ?>) reply.value).get("data");
        assertEquals(2, paths.size());
        for (Object path : paths) {
            assertTrue(new File((String) path).exists());
        }
    }

    @Test
    public void albumsGroupByBucketWithTheAllAlbumFirst() throws Exception {
        // Travel gets two images and Camera one; the all-images album is listed first, counts all
        // three and is the one shown on open.
        addImage(31, "Travel", "t.jpg", 3000);
        addImage(32, "Camera", "a.jpg", 2000);
        addImage(33, "Travel", "u.jpg", 1000);
        send("pickImage", args());
        GalleryActivity gallery = openPicker();
        Map<String, Integer> counts = new HashMap<>();
        for (Album album : gallery.getDirViewModel().getAlbums()) {
            counts.put(album.getBucketName(), album.getImageNum());
        }
        assertEquals("所有图片", gallery.getDirViewModel().getAlbums().get(0).getBucketName());
        assertEquals(Map.of("所有图片", 3, "Camera", 1, "Travel", 2), counts);
        assertEquals(3, grid(gallery).getAdapter().getItemCount());
        assertEquals("所有图片", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backAnswersAnEmptySelection() throws Exception {
        addImage(41, "Camera", "a.jpg", 1000);
        DartReply reply = send("pickMultiImage", args("totalPickCount", 3));
        GalleryActivity gallery = openPicker();
        // Leaving with back still answers, with an empty data list rather than an error.
        gallery.getOnBackPressedDispatcher().onBackPressed();
        waitFor("answered", () -> reply.done);
        assertEquals(Collections.emptyList(), ((Map<?, ?>) reply.value).get("data"));
        // Arguments that are not a map are answered at once with the error code "failed".
        assertEquals("failed", send("pickImage", "not a map").error);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the face finder reads real pixels
    public void faceTabShowsTheImagesWithFacesAndKeepsTheirMeta() throws Exception {
        // Only the first colour is expected to count as a face, as the scan result below checks.
        addImage(51, "Camera", "face.jpg", 2000, 0xFFE0AC90);
        addImage(52, "Camera", "sky.jpg", 1000, 0xFF2040C0);
        send("pickImage", args("anchorTab", 1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        ImageMetaDao dao = GalleryDatabase.getInstance(gallery).getImageMetaDao();
        // Both DAO calls run through onWorker because Room rejects main-thread queries; the scan
        // checks pass 0 as their second argument.
        waitFor("both images scanned", () -> onWorker(() -> dao.isImageScanned(51, 0) && dao.isImageScanned(52, 0)));
        assertEquals("[51]", onWorker(() -> String.valueOf(dao.getFaceImageMetas().stream().map(m -> m.getId()).collect(java.util.stream.Collectors.toList()))));
        // The face tab's grid fills from the scanned metadata, so it is checked only after the
        // scan finishes.
        waitFor("face grid shows one image", () -> {
            for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
                if (f instanceof GalleryFaceGridFragment && f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(R.id.rv_gallery);
                    return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
                }
            }
            return false;
        });

    }

    /** Room refuses queries on the main thread. */
    static <T> T onWorker(java.util.concurrent.Callable<T> query) {
        // The query runs on a new thread and the caller blocks until it ends; any exception, the
        // query's own included, becomes an AssertionError that fails the test.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(query);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
