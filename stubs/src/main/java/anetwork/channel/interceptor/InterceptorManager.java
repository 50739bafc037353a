// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anetwork.channel.interceptor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Global interceptor list: a(..) adds (once), b(..) removes, in registration order. */
public class InterceptorManager {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static void a(Interceptor interceptor) {
        if (interceptor != null) {
            ((CopyOnWriteArrayList<Interceptor>) INTERCEPTORS).addIfAbsent(interceptor);
        }
    }

    public static void b(Interceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    /** Read-only view of the registered interceptors. */
    public static List<Interceptor> getInterceptors() {
        return Collections.unmodifiableList(INTERCEPTORS);
    }
}
