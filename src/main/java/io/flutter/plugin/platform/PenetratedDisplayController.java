/*
 * Keeps one container per platform view id and shows them inside a white background layout placed
 * at index 0 of the FlutterView, so they are drawn beneath the FlutterView's other children. Each
 * frame, onBeginFrameEx clears the composition order, onDisplayPlatformView records each displayed
 * id once and hands it its geometry, and onSubmitFrameEx detaches views missing from this frame,
 * then attaches or reorders the rest and makes the FlutterView transparent when any view reports a
 * display. onEndFrameEx undoes that transparency after a frame with no views. Touch requests are
 * rebuilt into MotionEvents scaled to physical pixels and dispatched straight to the container.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PenetratedDisplayController {
    private static final String TAG = "PenetratedDisplayController";
    private static final boolean TRACE = false;
    /**
     * An entry is added in createPlatformView and removed in dispose, and a second create for the
     * same id throws.
     */
    private final HashMap<Integer, EmbeddedViewContainer> viewIdToPlatformView = new HashMap();
    /**
     * Keyed by the FlutterView's hashCode, so there is one background layout per FlutterView; it
     * is created lazily and removed only once it has no children.
     */
    private final SparseArray<BackgroundContainer> backgroundContainers = new SparseArray();
    /**
     * Ids shown in the current frame, in order of first display; stays null until the first
     * onDisplayPlatformView and is cleared at each frame begin or cancel.
     */
    private ArrayList<Integer> compositionOrder;
    /**
     * Copy of compositionOrder taken at the last submit, used at the next submit to find views
     * that are no longer displayed.
     */
    private ArrayList<Integer> activeCompositionOrder;
    private FlutterView flutterView;
    private Context context;

    public PenetratedDisplayController() {
    }

    /**
     * Overwrites the stored context and FlutterView with the ones given here. The container's size
     * is the requested logical size times the display density, rounded. For example, 100x50 at
     * density 2.75 gives 275x138. The view id is returned as a long.
     */
    public long createPlatformView(Context context, @NonNull PlatformViewsChannel.PlatformViewCreationRequest request, FlutterView flutterView, EmbeddedViewContainer container) {
        this.context = context;
        this.flutterView = flutterView;
        int viewId = request.viewId;
        // Runs before the duplicate check, so a rejected request still switches the FlutterView to
        // the fallback surface.
        flutterView.fallbackRenderSurfaceForPlatformView(true);
        if (this.viewIdToPlatformView.containsKey(viewId)) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
        } else {
            this.viewIdToPlatformView.put(viewId, container);
            FrameLayout embeddedView = this.addBackgroundContainerIfNeeded(flutterView);
            if (embeddedView != null) {
                // Appended at the end of the background layout; attachActiveEmbeddedViews later
                // moves it to its composition index.
                embeddedView.addView(container, new FrameLayout.LayoutParams(this.toPhysicalPixels(request.logicalWidth), this.toPhysicalPixels(request.logicalHeight)));
            }

            return (long)viewId;
        }
    }

    /**
     * Unknown ids are ignored because dettachEmbeddedView returns false only when the map has no
     * entry. Otherwise, the PlatformView is disposed, the container is emptied and taken off
     * whatever parent holds it, and the id is forgotten.
     */
    public void dispose(int viewId) {
        if (this.dettachEmbeddedView(viewId)) {
            ViewParent viewParent2Del;
            EmbeddedViewContainer container = this.viewIdToPlatformView.get(viewId);
            if (container != null) {
                container.getPlatformView().dispose();
                container.removeAllViews();
                container.unsetOnDescendantFocusChangeListener();
                viewParent2Del = container.getParent();
                if (viewParent2Del != null) {
                    ((ViewGroup)viewParent2Del).removeView(container);
                }
            }

            // The background layout is dropped only when this was its last child, so other views
            // on the same FlutterView keep it.
            this.removeBackgroundContainer(container.getFlutterView());
            this.viewIdToPlatformView.remove(viewId);
        }
    }

    /**
     * Returns null for an id that was never created or has been disposed.
     */
    public PlatformView getPlatformViewById(Integer id) {
        EmbeddedViewContainer container = this.viewIdToPlatformView.get(id);
        return container != null ? container.getPlatformView() : null;
    }

    public void clearFocus(int viewId) {
        EmbeddedViewContainer embeddedView = this.viewIdToPlatformView.get(viewId);
        if (embeddedView != null) {
            embeddedView.clearFocus();
            embeddedView.getEmbeddedView().clearFocus();
        }

    }

    /**
     * Returns false for an unknown id so the caller can tell the event was not delivered. A
     * non-null container means createPlatformView has run, so context is set. Coordinates arrive
     * in logical pixels and are multiplied by density, so x = 10 at density 3 becomes 30.
     */
    public boolean handleOnTouchEvent(@NonNull PlatformViewsChannel.PlatformViewTouch request) {
        int viewId = request.viewId;
        EmbeddedViewContainer pv = this.viewIdToPlatformView.get(viewId);
        if (pv == null) {
            return false;
        } else {
            float density = this.context.getResources().getDisplayMetrics().density;
            MotionEvent event = MotionEvent.obtain(request.downTime.longValue(), request.eventTime.longValue(), request.action, request.pointerCount, parsePointerPropertiesList(request.rawPointerPropertiesList).toArray(new PointerProperties[request.pointerCount]), parsePointerCoordsList(request.rawPointerCoords, density).toArray(new PointerCoords[request.pointerCount]), request.metaState, request.buttonState, request.xPrecision, request.yPrecision, request.deviceId, request.edgeFlags, request.source, request.flags);
            pv.dispatchTouchEvent(event);
            return true;
        }
    }

    public boolean isAvailableFor(int viewId) {
        return this.viewIdToPlatformView.containsKey(viewId);
    }

    /**
     * The id must already have been created, and the call belongs between onBeginFrameEx and
     * onSubmitFrameEx so the id lands in this frame's order.
     */
    public void onDisplayPlatformView(int viewId, int x, int y, int width, int height, int viewWidth, int viewHeight, @NonNull FlutterMutatorsStack mutatorsStack) {
        this.tryRecordCompositionOrder(viewId);
        EmbeddedViewContainer view = this.viewIdToPlatformView.get(viewId);
        view.updatedDisplayedInfo(x, y, width, height, viewWidth, viewHeight, mutatorsStack);
    }

    public void onBeginFrameEx() {
        this.resetCurrentFrame();
    }

    /**
     * Discards the ids recorded so far, so a cancelled frame leaves nothing for a later submit.
     */
    public void onCancelFrameEx() {
        this.resetCurrentFrame();
    }

    public boolean onSubmitFrameEx() {
        // Must run before attachActiveEmbeddedViews, because that call overwrites the
        // previous-frame snapshot this comparison needs.
        this.dettachUnusedEmbeddedViews();
        boolean hasPlatformViewLayer = this.attachActiveEmbeddedViews();
        if (hasPlatformViewLayer)
            this.flutterView.setTransparentIfNeeded(true);

        return hasPlatformViewLayer;
    }

    public void onEndFrameEx() {
        // A null order means no view was ever displayed, so transparency is left alone; an empty
        // one means the last frame showed none.
        if (this.compositionOrder != null && this.compositionOrder.isEmpty())
            this.flutterView.undoTransparentIfNeeded();

    }

    private boolean attachActiveEmbeddedViews() {
        if (this.compositionOrder == null) {
            return false;
        } else {
            boolean hasPlatformViewLayer = false;

            // The view at position i becomes child i, so the first view displayed this frame is
            // drawn lowest.
            for (int i = 0; i < this.compositionOrder.size(); ++i) {
                int viewId = this.compositionOrder.get(i);
                EmbeddedViewContainer pv = this.viewIdToPlatformView.get(viewId);
                this.attachEmbeddedView(pv, i);
                // updateViewDisplay runs even when attaching failed, and a true from any view
                // makes the frame report a platform view layer.
                if (pv.updateViewDisplay()) {
                    hasPlatformViewLayer = true;
                }
            }

            // The list is copied so that clearing compositionOrder at the next frame begin leaves
            // this snapshot intact.
            this.activeCompositionOrder = (ArrayList) this.compositionOrder.clone();
            return hasPlatformViewLayer;
        }
    }

    /**
     * Returns false if there is no FlutterView, no container, no background layout for the
     * container's FlutterView, or the container already sits in another parent. A child found at
     * the wrong index is removed and re-added. For example, it moves from index 2 to 0 when it is
     * now displayed first.
     */
    private boolean attachEmbeddedView(EmbeddedViewContainer container, int index) {
        if (this.flutterView != null && container != null) {
            int flutterViewInstanceId = container.getFlutterView().hashCode();
            BackgroundContainer bgContainer = this.backgroundContainers.get(flutterViewInstanceId);
            if (bgContainer == null) {
                return false;
            } else {
                if (container.getParent() == null) {
                    bgContainer.addView(container, index);
                } else {
                    if (container.getParent() != bgContainer) {
                        return false;
                    }

                    if (index != bgContainer.indexOfChild(container)) {
                        bgContainer.removeView(container);
                        bgContainer.addView(container, index);
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true for any known id, even when the view is not removed because it belongs to
     * another FlutterView or has no parent.
     */
    private boolean dettachEmbeddedView(int viewId) {
        EmbeddedViewContainer pv = this.viewIdToPlatformView.get(viewId);
        if (pv == null) {
            return false;
        } else {
            if (pv.getFlutterView() == this.flutterView && pv.getParent() != null) {
                ((ViewGroup)pv.getParent()).removeView(pv);
            }

            return true;
        }
    }

    /**
     * Every id in last frame's snapshot that is absent from this frame is detached from its
     * parent; its map entry remains so it can be attached again later.
     */
    private void dettachUnusedEmbeddedViews() {
        if (this.compositionOrder != null && this.activeCompositionOrder != null) {
            for (int i = 0; i < this.activeCompositionOrder.size(); ++i) {
                boolean shouldDettach = true;

                for (int j = 0; j < this.compositionOrder.size(); ++j) {
                    // Both sides are Integer objects, so equals compares values where == would
                    // compare references.
                    if (this.activeCompositionOrder.get(i).equals(this.compositionOrder.get(j))) {
                        shouldDettach = false;
                        break;
                    }
                }

                if (shouldDettach) {
                    this.dettachEmbeddedView(this.activeCompositionOrder.get(i));
                }
            }
        }
    }

    private void removeBackgroundContainer(View flutterView) {
        int flutterViewInstanceId = flutterView.hashCode();
        BackgroundContainer container = this.backgroundContainers.get(flutterViewInstanceId);
        if (container != null) {
            if (container.getChildCount() == 0) {
                ((ViewGroup)flutterView).removeView(container);
                this.backgroundContainers.remove(flutterViewInstanceId);
            }

        }
    }

    /**
     * Uses the FlutterView's own context when none has been stored. Insertion at index 0 puts the
     * layout under every existing child of the FlutterView.
     */
    private BackgroundContainer addBackgroundContainerIfNeeded(View flutterView) {
        int flutterViewInstanceId = flutterView.hashCode();
        BackgroundContainer container = this.backgroundContainers.get(flutterViewInstanceId);
        if (container == null) {
            Context context = this.context;
            if (this.context == null) {
                context = flutterView.getContext();
            }

            container = new BackgroundContainer(context);
            ((ViewGroup)flutterView).addView(container, 0);
            this.backgroundContainers.put(flutterViewInstanceId, container);
        }

        return container;
    }

    private float getDisplayDensity() {
        return this.context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel. For example, 10.5 logical pixels at density 2.0 gives 21.
     */
    private int toPhysicalPixels(double logicalPixels) {
        return (int)Math.round(logicalPixels * (double)this.getDisplayDensity());
    }

    private void tryRecordCompositionOrder(int viewId) {
        if (this.compositionOrder == null) {
            this.compositionOrder = new ArrayList<>();
        }

        for(int i = 0; i < this.compositionOrder.size(); ++i) {
            // The Integer is unboxed to int before comparing, so values compare correctly; an id
            // already present keeps its first position.
            if (this.compositionOrder.get(i) == viewId) {
                return;
            }
        }

        this.compositionOrder.add(viewId);
    }

    private void resetCurrentFrame() {
        if (this.compositionOrder != null) {
            this.compositionOrder.clear();
        }

    }

    private static List<PointerCoords> parsePointerCoordsList(Object rawPointerCoordsList, float density) {
        List<PointerCoords> pointerCoordsList = new ArrayList<>();
        // Each element is itself a list holding one pointer's values.
        List<Object> rawCoordsList = (List)rawPointerCoordsList;
        Iterator iterator = rawCoordsList.iterator();

        while(iterator.hasNext()) {
            Object rawCoords = iterator.next();
            pointerCoordsList.add(parsePointerCoords(rawCoords, density));
        }

        return pointerCoordsList;
    }

    /**
     * Expects nine Double values in a fixed order. The first three are copied as is, and the six
     * sizes and positions are multiplied by density. A value that is not a Double fails the cast
     * with ClassCastException.
     */
    private static PointerCoords parsePointerCoords(Object rawCoords, float density) {
        List<Object> list = (List)rawCoords;
        PointerCoords coords = new PointerCoords();
        coords.orientation = (float)(double)(Double)list.get(0);
        coords.pressure = (float)(double)(Double)list.get(1);
        coords.size = (float)(double)(Double)list.get(2);
        coords.toolMajor = (float)(double)(Double)list.get(3) * density;
        coords.toolMinor = (float)(double)(Double)list.get(4) * density;
        coords.touchMajor = (float)(double)(Double)list.get(5) * density;
        coords.touchMinor = (float)(double)(Double)list.get(6) * density;
        coords.x = (float)(double)(Double)list.get(7) * density;
        coords.y = (float)(double)(Double)list.get(8) * density;
        return coords;
    }

    private static List<PointerProperties> parsePointerPropertiesList(Object rawPointerPropertiesList) {
        List<PointerProperties> pointerPropertiesList = new ArrayList();
        List<Object> rawPropertiesList = (List)rawPointerPropertiesList;
        Iterator iterator = rawPropertiesList.iterator();

        while(iterator.hasNext()) {
            Object rawProperties = iterator.next();
            pointerPropertiesList.add(parsePointerProperties(rawProperties));
        }

        return pointerPropertiesList;
    }

    /**
     * Expects two Integers: the pointer id, then its tool type.
     */
    private static PointerProperties parsePointerProperties(Object rawProperties) {
        List<Object> list = (List)rawProperties;
        PointerProperties properties = new PointerProperties();
        properties.id = (Integer)list.get(0);
        properties.toolType = (Integer)list.get(1);
        return properties;
    }

    /**
     * Paints white behind the platform views. Its dispatchTouchEvent returns false, so neither it
     * nor its children take touches through normal view dispatch; handleOnTouchEvent delivers them
     * directly to the container.
     */
    public class BackgroundContainer extends FrameLayout {
        public BackgroundContainer(Context context) {
            super(context);
            this.setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
