// Stand-in for the Flutter engine's platform-view container (engine not served): a FrameLayout holding one
// platform view, which takes the position and size last reported for it when the frame is applied.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;

public class EmbeddedViewContainer extends FrameLayout {
    private final FlutterView flutterView;
    private final PlatformView platformView;
    private View.OnFocusChangeListener descendantFocusListener;
    private boolean hasDisplayedInfo;
    private int left;
    private int top;
    private int width;
    private int height;

    public EmbeddedViewContainer(Context context, FlutterView flutterView, PlatformView platformView) {
        super(context);
        this.flutterView = flutterView;
        this.platformView = platformView;
        View view = platformView.getView();
        if (view != null && view.getParent() == null) {
            addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public PlatformView getPlatformView() {
        return platformView;
    }

    public View getEmbeddedView() {
        return platformView.getView();
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    /** The listener is told when focus moves into or out of the embedded view. */
    public void setOnDescendantFocusChangeListener(View.OnFocusChangeListener listener) {
        descendantFocusListener = listener;
    }

    public void unsetOnDescendantFocusChangeListener() {
        descendantFocusListener = null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (descendantFocusListener != null) {
            descendantFocusListener.onFocusChange(this, true);
        }
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        if (descendantFocusListener != null) {
            descendantFocusListener.onFocusChange(this, false);
        }
    }

    /**
     * Records where the view is drawn in this frame (physical pixels); applied by updateViewDisplay.
     * Clips and transforms (mutatorsStack) are not applied in-process.
     */
    public void updatedDisplayedInfo(int x, int y, int width, int height, int viewWidth, int viewHeight,
                                     FlutterMutatorsStack mutatorsStack) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.hasDisplayedInfo = true;
    }

    /** Moves and sizes the container as last reported; false when nothing visible was reported. */
    public boolean updateViewDisplay() {
        if (!hasDisplayedInfo || width <= 0 || height <= 0) {
            return false;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        setTranslationX(left);
        setTranslationY(top);
        setVisibility(View.VISIBLE);
        return true;
    }
}
