/*
 * Carries one page event map and, when run on APM's executor, passes it to MMDog's report call.
 */
package com.youku.arch.apm.core.job;

import java.util.Map;

/**
 * 页面上报
 */
class PageReportRunnable implements Runnable {
  public final MMDogApmJob job;
  public final Map map;

  public PageReportRunnable(MMDogApmJob job, Map map) {
    this.job = job;
    this.map = map;
  }

  @Override
  public void run() {
    com.youku.arch.mm.MMDog.INSTANCE.doReport(map);
  }
}
