/*
 * Holds a fixed set of nine page names, filled once by the constructor. Loading SingletonHolder
 * runs its static block, which builds one PVHelper.
 */
package com.youku.analytics.utils;

import java.util.HashSet;
import java.util.Set;

public class PVHelper {
  public  Set<String> activityNames;
  public PVHelper() {
    activityNames = new HashSet<>(30);
    activityNames.add("HomePageActivity");
    activityNames.add("HomePageEntry");
    activityNames.add("ChannelPageActivity");
    activityNames.add("ChannelFeedActivity");
    activityNames.add("MainPageNavActivity");
    activityNames.add("WebViewActivity");
    activityNames.add("WVWebViewActivity");
    activityNames.add("WXPageActivity");
    activityNames.add("WXPageActivity2");
  }

  public static class SingletonHolder {
    static {
      new PVHelper();
    }
  }

}
