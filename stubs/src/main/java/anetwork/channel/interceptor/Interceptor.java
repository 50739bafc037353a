// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anetwork.channel.interceptor;

import java.util.concurrent.Future;

import anet.channel.request.Request;

/** Sees each request; passes it on with chain.proceed(request, callback). */
public interface Interceptor {
    Future intercept(Chain chain);

    interface Chain {
        Request request();

        Callback callback();

        Future proceed(Request request, Callback callback);
    }
}
