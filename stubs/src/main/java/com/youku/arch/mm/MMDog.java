// Stand-in for the Youku APM sub-SDK MMDog (memory-leak watch, not served): keeps what the host sets and records the page reports.
package com.youku.arch.mm;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MMDog {
    public static final MMDog INSTANCE = new MMDog();

    /** Each page report the host made, in order. */
    public final List<Map> reports = new CopyOnWriteArrayList<>();
    public final List<MMBiz> bizs = new CopyOnWriteArrayList<>();
    public volatile Application application;
    public volatile MMReporter reporter;
    public volatile boolean started;
    private volatile MMDynamic dynamic = new MMDynamic() {
    };

    private MMDog() {
    }

    public MMDog setApplication(Application application) {
        this.application = application;
        return this;
    }

    public MMDog addBiz(MMBiz biz) {
        bizs.add(biz);
        return this;
    }

    public MMDog setReporter(MMReporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public MMDog setDynamic(MMDynamic dynamic) {
        this.dynamic = dynamic;
        return this;
    }

    public MMDynamic getDynamic() {
        return dynamic;
    }

    public void startMM() {
        started = true;
    }

    public void doReport(Map map) {
        if (started) {
            reports.add(map);
        }
    }
}
