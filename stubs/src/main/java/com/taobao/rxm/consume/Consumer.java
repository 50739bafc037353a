// Stand-in for the RxModel Consumer (not served): receives what a producer produced for one request context.
package com.taobao.rxm.consume;

public interface Consumer<OUT, CONTEXT> {
    CONTEXT getContext();

    void onNewResult(OUT result, boolean isLast);

    void onFailure(Throwable throwable);
}
