// Stand-in for the Phenix prefetch request (not served): module strategy, URLs, the completion listener and the
// event that collects the outcome.
package com.taobao.phenix.intf;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;
import com.taobao.phenix.strategy.ModuleStrategy;

import java.util.ArrayList;
import java.util.List;

public class PrefetchCreator {
    public final ModuleStrategy a;
    public final List<String> b;
    /** Called once every URL has finished. */
    public IPhenixListener<PrefetchEvent> c;
    public final PrefetchEvent d = new PrefetchEvent();

    public PrefetchCreator(ModuleStrategy strategy, List<String> urls) {
        this.a = strategy;
        this.b = urls != null ? new ArrayList<>(urls) : new ArrayList<String>();
    }
}
