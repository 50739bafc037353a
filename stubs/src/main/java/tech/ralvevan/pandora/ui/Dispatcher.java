// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): Dispatcher.
package tech.ralvevan.pandora.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens one of Pandora's own pages by type (1 network capture list, 2 sandbox file browser). Those pages are not
 * rebuilt here: each request is kept in opened.
 */
public class Dispatcher {
    public static final List<Integer> opened = new ArrayList<>();

    public static void i(Context context, int type) {
        if (context != null) {
            opened.add(type);
        }
    }
}
