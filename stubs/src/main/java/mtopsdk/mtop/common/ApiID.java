// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

/** Handle of an asynchronous call. */
public class ApiID {
    private final Future<?> future;

    public ApiID(Future<?> future) {
        this.future = future;
    }

    /** Cancels the call if it has not run yet; true when it was cancelled. */
    public boolean cancelApiCall() {
        return future != null && future.cancel(false);
    }
}
