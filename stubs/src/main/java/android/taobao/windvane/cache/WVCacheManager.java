// Stand-in for the WindVane hybrid SDK (not served): the offline resource cache. No offline packages are
// installed here, so no URL is served from it.
package android.taobao.windvane.cache;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();

    /** URLs known to be in the cache. */
    public final Set<String> cachedUrls = new CopyOnWriteArraySet<>();

    /** getInstance() */
    public static WVCacheManager c() {
        return INSTANCE;
    }

    /** isCacheEnabled(url): whether the URL is served from the cache. */
    public boolean e(String url) {
        return url != null && cachedUrls.contains(url);
    }
}
