/*
 * Defines the base type for pluggable debug monitors, each driven only through start() and stop(),
 * plus an annotation that lists the string keys the plugins are known by.
 */
package com.youku.onearchdev.plugin;

import androidx.annotation.StringDef;

public abstract class Plugin {
    public abstract void start();

    public abstract void stop();

    /**
     * StringDef limits annotated String values to these twelve keys; the stored key is the
     * constant's value, which can differ from its name, so always compare against the constant.
     */
    @StringDef({Name.FPS, Name.BLOCK_MONITOR, Name.RESOURCE_LEAK, Name.BITMAP_MONITOR, Name.LAYOUT_INFLATER_MONITOR, Name.LIFECYCLE, Name.MEASURE_LAYOUT, Name.PAGE_OVERLAP, Name.IO_MAIN_THREAD, Name.NETWORK, Name.STARTUP_MONITOR, Name.DISGUISER_MOCK})
    public @interface Name {
        String FPS = "fps";
        String BLOCK_MONITOR = "block_monitor";
        String RESOURCE_LEAK = "resource_leak";
        String BITMAP_MONITOR = "bitmap_monitor";
        String LAYOUT_INFLATER_MONITOR = "layout_inflater";
        String LIFECYCLE = "lifecycle";
        String MEASURE_LAYOUT = "measure_layout";
        // The stored key is "overlap", not "page_overlap".
        String PAGE_OVERLAP = "overlap";
        String IO_MAIN_THREAD = "io_main_thread";
        String NETWORK = "network";
        // The stored key is "task_startup", not "startup_monitor".
        String STARTUP_MONITOR = "task_startup";
        String DISGUISER_MOCK = "disguiser_mock";
    }
}
