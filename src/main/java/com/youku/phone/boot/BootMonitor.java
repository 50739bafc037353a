/*
 * Registers the startup monitor's executeTime measure with three dimensions when the class
 * initializes, and holds report runnables queued during boot until BootProcessHandler drains them.
 */
package com.youku.phone.boot;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import java.util.concurrent.CopyOnWriteArrayList;

public final class BootMonitor {

    /**
     * Any read of this field triggers the static block, so registration happens before any queued
     * commit runs.
     */
    public static CopyOnWriteArrayList<Runnable> pendingTasks = new CopyOnWriteArrayList<>();

    static {
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("process")
                .addDimension("project")
                .addDimension("name");

        // MeasureSet 预先定义指标集合，上报时用 MeasureValueSet 填入对应的值
        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("executeTime");

        AppMonitor.register("ykBoot", "ykBootMonitor", measureSet, dimensionSet);
    }

}
