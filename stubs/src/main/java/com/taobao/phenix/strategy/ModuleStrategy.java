// Stand-in for the Phenix per-module load strategy (not served): keeps the values it is given.
package com.taobao.phenix.strategy;

public class ModuleStrategy {
    public final String a;
    public final int b;
    public final int c;
    public final int d;
    public final boolean e;
    public final boolean f;

    public ModuleStrategy(String name, int schedulePriority, int memoryCachePriority, int diskCachePriority,
                          boolean preloadWithSmall, boolean scaleFromLarge) {
        this.a = name;
        this.b = schedulePriority;
        this.c = memoryCachePriority;
        this.d = diskCachePriority;
        this.e = preloadWithSmall;
        this.f = scaleFromLarge;
    }
}
