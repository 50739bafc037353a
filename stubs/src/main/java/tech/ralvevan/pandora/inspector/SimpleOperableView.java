// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): SimpleOperableView.
package tech.ralvevan.pandora.inspector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Transparent layer over the inspected activity. tryGetFrontView(activity) takes that activity's view tree; a tap
 * picks the front-most visible view under the finger (handleClick), outlines it and hands it to the click listener.
 */
public class SimpleOperableView extends View {
    private View rootView;
    private View selected;
    private OnClickListener listener;
    private final Paint paint = new Paint();

    public SimpleOperableView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    /** Takes the view tree of activity; false when there is none. */
    public boolean tryGetFrontView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        rootView = activity.getWindow().getDecorView();
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** True when nothing is picked yet. */
    public boolean isSelectedEmpty() {
        return selected == null;
    }

    /** Picks v; false (nothing picked) when it is transparent or not visible. */
    public boolean handleClick(View v) {
        if (v == null || v.getAlpha() == 0 || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        selected = v;
        invalidate();
        if (listener != null) {
            listener.onClick(v);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && rootView != null) {
            View target = findFront(rootView, (int) event.getRawX(), (int) event.getRawY());
            if (target != null) {
                handleClick(target);
            }
        }
        return true;
    }

    /** The deepest, front-most visible view of root containing the screen point (x, y). */
    public static View findFront(View root, int x, int y) {
        if (root.getVisibility() != View.VISIBLE || root.getAlpha() == 0 || !contains(root, x, y)) {
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findFront(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return root;
    }

    private static boolean contains(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()).contains(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected != null) {
            int[] self = new int[2];
            int[] target = new int[2];
            getLocationOnScreen(self);
            selected.getLocationOnScreen(target);
            int left = target[0] - self[0];
            int top = target[1] - self[1];
            canvas.drawRect(left, top, left + selected.getWidth(), top + selected.getHeight(), paint);
        }
    }
}
