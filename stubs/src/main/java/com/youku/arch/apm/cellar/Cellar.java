// Stand-in for the Youku APM sub-SDK Cellar (not served): scanAndReport counts the scans the host asks for.
package com.youku.arch.apm.cellar;

import java.util.concurrent.atomic.AtomicInteger;

public class Cellar {
    private static final Cellar INSTANCE = new Cellar();

    /** How many times the host asked for a scan of the stored data. */
    public final AtomicInteger scans = new AtomicInteger();
    volatile CellarInitializer initializer;

    public static Cellar getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initializer != null;
    }

    public void scanAndReport() {
        scans.incrementAndGet();
    }
}
