// Stand-in for DiDi DoKit's float-page core (not served in the shrunk form the app calls): FloatPageManager.
package com.didichuxing.doraemonkit.ui.base;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Opens float pages (a), finds them by tag (b), closes them by page (e), tag (f) or class (g). */
public class FloatPageManager {
    private static final FloatPageManager INSTANCE = new FloatPageManager();
    private final List<BaseFloatPage> pages = new ArrayList<>();
    private Context context;

    public static FloatPageManager c() {
        return INSTANCE;
    }

    public void d(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a(PageIntent intent) {
        if (intent == null || intent.a == null || context == null) {
            return;
        }
        if (intent.d == PageIntent.MODE_SINGLE_INSTANCE) {
            for (BaseFloatPage page : pages) {
                if (intent.a.isInstance(page)) {
                    return;
                }
            }
        }
        try {
            BaseFloatPage page = intent.a.newInstance();
            pages.add(page);
            page.performCreate(context, intent);
        } catch (Exception e) {
            Log.e("FloatPageManager", "open " + intent.a.getName(), e);
        }
    }

    public BaseFloatPage b(String tag) {
        for (BaseFloatPage page : pages) {
            if (tag != null && tag.equals(page.getTag())) {
                return page;
            }
        }
        return null;
    }

    public void e(BaseFloatPage page) {
        if (pages.remove(page)) {
            page.performDestroy();
        }
    }

    public void f(String tag) {
        for (BaseFloatPage page : new ArrayList<>(pages)) {
            if (tag != null && tag.equals(page.getTag())) {
                e(page);
            }
        }
    }

    public void g(Class<? extends BaseFloatPage> cls) {
        for (BaseFloatPage page : new ArrayList<>(pages)) {
            if (cls.isInstance(page)) {
                e(page);
            }
        }
    }

    /** The open pages, oldest first. */
    public List<BaseFloatPage> getPages() {
        return new ArrayList<>(pages);
    }
}
