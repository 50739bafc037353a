// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): Utils.
package tech.ralvevan.pandora.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Collection;

import tech.ralvevan.pandora.Pandora;

public class Utils {
    /** The application context, set when Pandora is installed. */
    public static Context d;

    /** True when the collection has elements. */
    public static boolean c(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Shows msg as a short toast, on the main thread. */
    public static void f(final String msg) {
        if (Pandora.i == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Pandora.i.application, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
