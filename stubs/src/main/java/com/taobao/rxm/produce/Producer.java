// Stand-in for the RxModel Producer (not served): something that produces results for a consumer.
package com.taobao.rxm.produce;

import com.taobao.rxm.consume.Consumer;

public interface Producer<OUT, CONTEXT> {
    void produceResults(Consumer<OUT, CONTEXT> consumer);
}
