/*
 * Connects the Judge library to APM. init configures Judge with the host data source, reporter and
 * an executor, and switches automatic monitoring off. The activity paused and resumed callbacks
 * this job receives are forwarded to Judge by hand. Any work Judge hands to its executor runs on
 * APM's shared executor.
 */
package com.youku.arch.apm.core.job;

import android.app.Activity;
import android.app.Application;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmJob;
import com.youku.arch.apm.core.ApmOnActivityPaused;
import com.youku.arch.apm.core.ApmOnActivityResumed;
import com.youku.arch.judge.Judge;
import com.youku.arch.judge.JudgeConfig;
import com.youku.arch.judge.JudgeInitializer;
import com.youku.arch.judge.JudgeReporter;

import java.util.concurrent.Executor;

/**
 * 判题模块
 */
public class JudgeApmJob implements ApmJob, ApmOnActivityPaused, ApmOnActivityResumed {

  @Override
  public void onActivityPaused(Activity activity) {
    Judge.onActivityPaused(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Judge.onActivityResumed(activity);
  }

  @Override
  public void init(Application application) {
    // The log flag mirrors APM debug mode, so non-debug runs configure Judge with logging off.
    new JudgeInitializer(application)
        .bindDateSource(new ApmJudgeDateSource())
        .bindReport(new ApmJudgeReporter())
        .bindExecutor(new ApmJudgeExecutor())
        .needAutoMonitor(false)
        .openLog(APM.instance.isDebug())
        .init();
  }

  public static final class ApmJudgeDateSource implements JudgeConfig.DateSource {

  }

  public static final class ApmJudgeReporter implements JudgeReporter.Reporter {
  }

  public static final class ApmJudgeExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
      // Every task goes to APM's shared executor; this class creates no threads of its own.
      APM.instance.executor().execute(command);
    }
  }

  @Override
  public Type type() {
    return Type.JUDGE;
  }
}
