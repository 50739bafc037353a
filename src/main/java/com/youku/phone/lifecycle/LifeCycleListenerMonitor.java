/*
 * Times one lifecycle listener callback and reports it to AppMonitor as a stat with four string
 * dimensions and one executeTime measure. Callers fill the public fields and then call report.
 * report does nothing unless LifeCycleManager.upload equals "1". Before the first commit, the
 * static reported flag makes sure the measure set is registered once. The METHOD enum names
 * activity, generic and home lifecycle events.
 */
package com.youku.phone.lifecycle;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

final class LifeCycleListenerMonitor {

    public String eventInformer = "";
    public String method = "";
    public String callbackClass = "";
    public String callbackPkg = "";
    /**
     * The value -1 means no time was set, and report then derives one from startTime.
     */
    public int executeTime = -1;//当前耗时
    public static boolean reported;
    /**
     * Captured at construction, so a derived time spans from object creation to report.
     */
    public long startTime = System.currentTimeMillis();
    public DimensionValueSet dimensionValues;
    public MeasureValueSet measureValues;

    public void report() {
        if (!"1".equals(LifeCycleManager.upload)) {
            return;
        }
        // Each report builds fresh value sets from the current field values.
        dimensionValues = DimensionValueSet.create();
        measureValues = MeasureValueSet.create();
        // 维度赋值
        dimensionValues.setValue("eventInformer", eventInformer);
        dimensionValues.setValue("method", method);
        dimensionValues.setValue("callbackClass", callbackClass);
        dimensionValues.setValue("callbackPkg", callbackPkg);

        // 指标赋值
        if (executeTime == -1) {
            // Example: created at 1000 ms and reported at 1042 ms gives executeTime 42. Any value
            // other than -1 is kept as given.
            executeTime = (int) (System.currentTimeMillis() - startTime);
        }
        measureValues.setValue("executeTime", executeTime);

        // Registration must precede the first commit. The static flag limits it to the first
        // report made while this class is loaded.
        if (!reported) {
            reported = true;
            DimensionSet dimensions = DimensionSet.create()
                    .addDimension("eventInformer")// 可以增加额外维度
                    .addDimension("method")
                    .addDimension("callbackClass")
                    .addDimension("callbackPkg");

            AppMonitor.register("lifecycle"// 模块
                    , "lifecycle_listener_execute"// 模块内唯一标识内部唯一
                    , MeasureSet.create().addMeasure("executeTime") // 增加指标
                    , dimensions
            );
        }

        AppMonitor.Stat.commit("lifecycle", "lifecycle_listener_execute", dimensionValues, measureValues);
    }

    public static enum METHOD {
        onActivityCreated,
        onActivityStarted,
        onActivityResumed,
        onActivityPaused,
        onActivityStopped,
        onActivitySaveInstanceState,
        onActivityDestroyed,

        onCreate,
        onStart,
        onResume,
        onPause,
        onStop,
        onSaveInstanceState,
        onDestroy,

        onHomeCreate,
        onHomeResume,
        onHomePause,
        onHomeDestroy,

    }
}
