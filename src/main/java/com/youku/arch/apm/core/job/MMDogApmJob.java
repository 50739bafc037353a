/*
 * Feeds page enter and leave events to the MMDog memory-leak monitor. Activity start reports
 * enter_page "true" and stop reports "false", both with current_page set to the activity class
 * name. Each report is sent through PageReportRunnable on APM's executor. A blacklisted page or a
 * disabled dynamic switch stops either report. init installs the hooks and starts monitoring.
 */
package com.youku.arch.apm.core.job;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.MapUtils;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmJob;
import com.youku.arch.apm.core.ApmOnActivityStarted;
import com.youku.arch.apm.core.ApmOnActivityStopped;
import com.youku.arch.mm.MMBiz;
import com.youku.arch.mm.MMDog;
import com.youku.arch.mm.MMDynamic;
import com.youku.arch.mm.MMReporter;

import java.util.HashMap;

/**
 * 内存泄露检测
 */
public class MMDogApmJob implements ApmJob, ApmOnActivityStarted, ApmOnActivityStopped {

  @Override
  public void onActivityStarted(Activity activity) {
    // The blacklist is checked first, so blacklisted pages return without writing the error log.
    if(!isPageAllowed(activity.getClass().getName())) return; // 过滤黑名单中的页面
    if (!isMMEnabled()) {
      Log.e("MMDog","enterPage disabled by dynamic");
      return;
    }
    HashMap map = MapUtils.newHashMap("enter_page","true");
    map.put("current_page",activity.getClass().getName());
    // The report is posted to APM's executor, so the lifecycle callback does not wait for MMDog.
    APM.instance.executor().execute(new PageReportRunnable(MMDogApmJob.this, map));
  }

  @Override
  public void onActivityStopped(Activity activity) {
    String curPage = activity.getClass().getName();
    if(!isPageAllowed(curPage)) return;  // 过滤黑名单中的页面
    if (!isMMEnabled()) {
      Log.e("MMDog","enterPage disabled by dynamic");
      return;
    }
    HashMap map = util.StringUtils2.newHashMap("enter_page","false"
        ,"current_page",curPage);
    APM.instance.executor().execute(new PageReportRunnable(MMDogApmJob.this, map));
  }

  @Override
  public Type type() {
    return Type.MEMORY;
  }

  public static class CurrentPageBiz implements MMBiz {

  }

  public static class Reporter implements MMReporter {

  }

  public static class Dynamic implements MMDynamic {

  }

  @Override
  public void init(Application application) {
    MMDog.INSTANCE.setApplication(application)
        .addBiz(new CurrentPageBiz())
        .setReporter(new Reporter())
        .setDynamic(new Dynamic())
        .startMM();
  }


  public final boolean isPageAllowed(String pageName){
    // The config value holds comma-separated full class names; the default "false" or an empty
    // value means nothing is blocked. Matching is exact, with no trimming. For "a.B,c.D", page
    // "c.D" is blocked. For "a.B, c.D" it is allowed, because the entry is " c.D".
    String blackList = APM.instance.getApmConfig().getStringConf("mmdog_page_black_list","false");
    if (TextUtils.equals(blackList,"false") || TextUtils.isEmpty(blackList)) return true;
    String[] blacks = blackList.split(",");
    if (blacks == null) return true;
    for (String black : blacks) {
      if (TextUtils.equals(black,pageName)) {
        return false;
      }
    }
    return true;
  }

  public final boolean isMMEnabled(){
    return MMDog.INSTANCE.getDynamic().enableMM();
  }

}
