/*
 * Plugs the Cellar library into APM as a job. init wires an initializer with the host data source
 * and reporter, and turns logging on only in APM debug mode. After that, idle asks the Cellar
 * singleton to scan and report its stored data.
 */
package com.youku.arch.apm.core.job;

import android.app.Application;

import com.youku.arch.apm.cellar.Cellar;
import com.youku.arch.apm.cellar.CellarConfig;
import com.youku.arch.apm.cellar.CellarInitializer;
import com.youku.arch.apm.cellar.CellarReporter;
import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmJob;
import com.youku.arch.apm.core.ApmOnIdle;

/**
 * 小蜂窝数据落盘模块
 */
public class CellarApmJob implements ApmJob, ApmOnIdle {

  @Override
  public void idle() {
    // Scanning and reporting happen only here, on APM idle callbacks; init itself reports nothing.
    Cellar.getInstance().scanAndReport();
  }

  @Override
  public void init(Application application) {
    new CellarInitializer(application)
        .bindDateSource(new ApmCellarDateSource())
        .bindReport(new ApmCellarReporter())
        .openLog(APM.instance.isDebug())
        .init();
  }

  /**
   * 宿主实现配置数据源接口
   */
  public static final class ApmCellarDateSource implements CellarConfig.DateSource {
  }

  /**
   * 宿主实现数据上报接口
   */
  public static final class ApmCellarReporter implements CellarReporter.Reporter {
  }

  @Override
  public Type type() {
    return Type.CELLAR;
  }
}
