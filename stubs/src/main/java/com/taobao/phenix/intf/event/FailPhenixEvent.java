// Stand-in for the Phenix failure event (not served): carries a result code and the cause.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    /** HTTP status (or loader extra code) when the failure came from the network, else -1. */
    public final int c;
    public final Throwable throwable;

    public FailPhenixEvent(String url, int resultCode, Throwable throwable) {
        super(url);
        this.c = resultCode;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "FailPhenixEvent{url=" + getUrl() + ", resultCode=" + c + ", error=" + throwable + "}";
    }
}
