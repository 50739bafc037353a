/*
 * Filters custom tracking events and sends them through UTAnalytics, using per-event key lists
 * that the listener from registerConfigListener refills. sendVV drops an event whose playtrigger
 * is "-1". Otherwise it removes the keys listed for event ID 12002, 12003, 12008 or 12009 from the
 * caller's map, then builds a UTOriginalCustomHitBuilder and sends it through the default tracker.
 * The four lists start empty, so no key is removed until a listener update fills them. sendVV
 * reads the lists of the getInstance() singleton, not those of the object it is called on.
 */
package com.youku.analytics.utils;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.nobelsdk.Utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VVHelper {

  //黑名单 - 删除key不上报
  public  List<String> ignoredKeys12002 = new ArrayList<>(30);
  /**
   * Each list holds the keys stripped from events with the ID in its name, for example
   * ignoredKeys12003 for event 12003.
   */
  public  List<String> ignoredKeys12003 = new ArrayList<>(30);
  public  List<String> ignoredKeys12008 = new ArrayList<>(30);
  public  List<String> ignoredKeys12009 = new ArrayList<>(30);

  public VVHelper() {

  }

  public static class SingletonHolder {
    public static final VVHelper INSTANCE = new VVHelper();
  }

  public static final VVHelper getInstance () {
    return VVHelper.SingletonHolder.INSTANCE;
  }

  /**
   * Edits args in place, so the caller's map loses the keys too. A key missing from args is a
   * no-op for Map.remove, and a duplicate key in the list does no harm.
   */
  public final void removeKeys(Map<String, String> args, List<String> keys) {
    Iterator<String> iterator = keys.iterator();
    while(iterator.hasNext()) {
      args.remove(iterator.next());
    }
  }

  /**
   *
   * @param eventName 事件名称
   * @param eventID   类型ID
   * @param arg1      arg1
   * @param arg2      arg2
   * @param arg3      arg3
   * @param args      kvs
   */
  public void sendVV(String eventName,
                     int eventID,
                     String arg1,
                     String arg2,
                     String arg3,
                     Map<String, String> args) {

    // The match ignores case. For example, {playtrigger: "-1"} returns before anything is sent,
    // while {playtrigger: "1"} or a map without the key goes on.
    boolean isImnotShouldSendVv = args.containsKey("playtrigger") && "-1".equalsIgnoreCase(args.get("playtrigger"));
    if(isImnotShouldSendVv){
      return;
    }

    VVHelper instance = VVHelper.getInstance();
    // Any other ID, such as 12004, matches no case and keeps all of its keys.
    switch (eventID) {
      case 12002:
        instance.removeKeys(args, instance.ignoredKeys12002);
        break;
      case 12003:
        instance.removeKeys(args, instance.ignoredKeys12003);
        break;
      case 12008:
        instance.removeKeys(args, instance.ignoredKeys12008);
        break;
      case 12009:
        instance.removeKeys(args, instance.ignoredKeys12009);
        break;
    }

    UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(eventName,
            eventID,
            arg1,
            arg2,
            arg3,
            args);
    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
  }

  /**
   * The listener fills the lists of the object this is called on. Call it on the getInstance()
   * object, or sendVV will never see the lists.
   */
  public  void  registerConfigListener() {
    final  String orangeConfigName = "youku_analytics_vv_config";
    final  String ignore12002 = "ignore12002";
    final  String ignore12003 = "ignore12003";
    final  String ignore12008 = "ignore12008";
    final  String ignore12009 = "ignore12009";

    OConfigListener oConfigListener = new OConfigListener() {
      @Override
      public void onConfigUpdate(String namespace, Map<String, String> values) {
        try {
          // Each of the four blocks clears its list before adding, so a key dropped from the
          // config value stops being removed. An empty value leaves the list empty, so an empty
          // ignore12002 lets 12002 events keep every key.
          String config12002=OrangeConfigImpl.k.d(orangeConfigName, ignore12002, "");
          ignoredKeys12002.clear();
          if (!TextUtils.isEmpty(config12002)) {
            ignoredKeys12002.addAll(Utils.split(config12002,","));
          }

          String config12003 = OrangeConfigImpl.k.d(orangeConfigName, ignore12003, "");
          ignoredKeys12003.clear();
          if (!TextUtils.isEmpty(config12003)) {
            ignoredKeys12003.addAll(Utils.split(config12003, ","));
          }

          String config12008 = OrangeConfigImpl.k.d(orangeConfigName, ignore12008, "");
          ignoredKeys12008.clear();
          if (!TextUtils.isEmpty(config12008)) {
            ignoredKeys12008.addAll(Utils.split(config12008,","));
          }

          String config12009=OrangeConfigImpl.k.d(orangeConfigName, ignore12009, "");
          ignoredKeys12009.clear();
          if (!TextUtils.isEmpty(config12009)) {
            ignoredKeys12009.addAll(Utils.split(config12009,","));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // The listener is registered for this single group name only.
    String[] groupNames = new String[]{orangeConfigName};
    //动态注册
    OrangeConfigImpl.k.f(groupNames, oConfigListener, false);
  }
}
