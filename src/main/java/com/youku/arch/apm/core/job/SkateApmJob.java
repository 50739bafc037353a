/*
 * Hooks the Skate jank detector into APM. init configures it with the host data source and
 * reporter, with automatic monitoring off and logging tied to APM debug mode. The job then drives
 * detection itself: it starts for an activity on resume and stops on pause, so an activity is
 * covered only while it is resumed.
 */
package com.youku.arch.apm.core.job;

import android.app.Activity;
import android.app.Application;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmJob;
import com.youku.arch.apm.core.ApmOnActivityPaused;
import com.youku.arch.apm.core.ApmOnActivityResumed;
import com.youku.arch.apm.skate.SkateConfig;
import com.youku.arch.apm.skate.SkateInitializer;
import com.youku.arch.apm.skate.SkateReporter;

/**
 * 溜溜球卡顿检测模块
 */

public class SkateApmJob implements ApmJob, ApmOnActivityResumed, ApmOnActivityPaused {

  @Override
  public void onActivityPaused(Activity activity) {
      // Paired with the start call in onActivityResumed; both calls receive the same activity
      // object from the lifecycle.
      com.youku.arch.apm.skate.Skate.getInstance().stop(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    com.youku.arch.apm.skate.Skate.getInstance().start(activity);
  }

  @Override
  public void init(Application application) {
    new SkateInitializer(application) .bindDateSource(new SkateDateSource())
        .bindReport(new SkateDataReporter())
        .needAutoMonitor(false)
        .openLog(APM.instance.isDebug())
        .init();
  }

  public static final class SkateDateSource implements SkateConfig.DateSource {
  }

  public static final class SkateDataReporter implements SkateReporter.Reporter {

  }

  @Override
  public Type type() {
    return Type.SKATE;
  }
}
