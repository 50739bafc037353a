// Stand-in for the Flutter engine's view helpers (engine not served): a view visitor and its focus test.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    /** Visits one view; returns true when the view matches what the caller looks for. */
    public interface ViewVisitor {
        boolean run(View view);
    }

    private ViewUtils() {
    }

    /** Focus test used as a visitor: true when the view currently has focus. */
    public static boolean a(View view) {
        return view != null && view.hasFocus();
    }
}
