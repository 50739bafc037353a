/*
 * Tags Android views with analytics parameters so that clicks and exposures can be reported, and
 * gates that work on remote on/off switches. init, which addToTrack also calls on first use,
 * registers activity lifecycle callbacks and a listener for the ykgodviewtracker_android_switch
 * config namespace; that listener updates GlobalsContext flags, filter keys and trackPageNames.
 * setTrackerTagParamWithIndex runs the scan plugins on a view's params. It then either stores view
 * tags, the shared accessibility delegate and an exposure tag, or queues the view per module while
 * that module's config has needDelay. setModuleConfig replays the queued views once a config
 * without needDelay arrives. The static maps, lists and delegate are shared by every caller of the
 * singleton.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;
import com.youku.android.ykgodviewtracker.constants.ConfigDTO;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.model.TrackModel;
import com.youku.android.ykgodviewtracker.track.DataCommitImpl;
import com.youku.android.ykgodviewtracker.track.DataProcess;
import com.youku.android.ykgodviewtracker.track.IDataCommit;
import com.youku.android.ykgodviewtracker.track.ViewDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class YKTrackerManager implements IYKTrackerManager {

    /**
     * One delegate instance is set on every tagged view, so any per-view data it needs must come
     * from the view's tags.
     */
    public static ViewDelegate viewDelegate = new ViewDelegate();
    /**
     * Keyed by controlName. The entries hold weak view references, so a deferred view can be
     * garbage-collected before setModuleConfig replays it.
     */
    public static Map<String,List<TrackModel>> delayedTrackModels = new HashMap<>(10);
    /**
     * Each plugin gets the same params map that is later stored on the view. They run in the order
     * added, before the spm check.
     */
    public static List<IScanStaticsParamPlugin> scanParamPlugins = new ArrayList<IScanStaticsParamPlugin>();
    public Context appContext;
    /**
     * Holds simple class names compared against getSimpleName() in onActivityCreated. The remote
     * pageList only appends to it.
     */
    public List<String> trackPageNames = new ArrayList<String>();
    public boolean debugMode = false;
    /**
     * Keyed by controlName. A name with no entry is handled with a default-built ModuleConfig.
     */
    public static Map<String, ModuleConfig> moduleConfigs = new HashMap<>(10);
    public IDataCommit dataCommit;

    public static class SingletonHolder {
        public static final YKTrackerManager instance = new YKTrackerManager();
    }

    public static YKTrackerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Seeds pagename and arg1 as filter keys, which drops them from exposure params until a remote
     * configJson replaces the key list.
     */
    public YKTrackerManager() {
        GlobalsContext.keys.add("pagename");
        GlobalsContext.keys.add("arg1");
        trackPageNames.add("HomePageEntry");
        trackPageNames.add("HomeMovieRankActivity");
        trackPageNames.add("HomeSecondLevelActivity");
        trackPageNames.add("FeatureActivity");
        trackPageNames.add("ChannelPageActivity");
        trackPageNames.add("HomeSCGListActivity");
        trackPageNames.add("ChannelMovieRankActivity");
        trackPageNames.add("SpecialTopicActivity");
        trackPageNames.add("ChannelListActivity");
        trackPageNames.add("ChannelFashionListActivity");
        trackPageNames.add("ChannelFashionTopicPlayActivity");
        trackPageNames.add("ChannelFeedActivity");
        trackPageNames.add("HotSpotActivity");
        trackPageNames.add("FeedActivity");
    }

    @Override
    public void addScanParamPlugin(IScanStaticsParamPlugin plugin) {
        scanParamPlugins.add(plugin);
    }

    /**
     * Returns false for a null activity or when exposure tracking is switched off. Otherwise it
     * returns what startExpoTrack reports. If init has not run yet, it initialises with the
     * activity's Application and the current debugMode.
     */
    @Override
    public boolean addToTrack(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (appContext == null) {
            init(activity.getApplication(), debugMode);
        }
        if (!GlobalsContext.enableExposureTrack) {
            return false;
        }
        return UTTeamWork.getInstance().startExpoTrack(activity);
    }

    @Override
    public void clearIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().clearIgnoreTagForExposureView(view);
    }

    /**
     * Creates a DataCommitImpl on first call unless setCommitImpl already supplied one; later
     * calls return that same instance.
     */
    @Override
    public IDataCommit getCommitImpl() {
        if(null == dataCommit){
            dataCommit = new DataCommitImpl();
        }
        return dataCommit;
    }

    /**
     * Runs once: appContext is set on the first call, so later calls return before registering a
     * second set of callbacks or listeners.
     */
    @Override
    public void init(Application application, boolean debug) {
        if(null != appContext){
            return ;
        }
        this.appContext = application;
        this.debugMode = debug;
        // 监听 activity 的生命周期调用
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleForTracker());
        OrangeConfigImpl.k.f(new String[]{"ykgodviewtracker_android_switch"}, new OrangeConfigListenerV1() {

            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                // A null map leaves every previously applied switch and list unchanged.
                Map<String, String> switchConfigMap = OrangeConfigImpl.k.e("ykgodviewtracker_android_switch");
                if (switchConfigMap == null) {
                    return;
                }
                // Boolean.parseBoolean returns false for a missing or non-"true" value, so an
                // absent key turns that feature off.
                GlobalsContext.enableTrack = Boolean.parseBoolean(switchConfigMap.get("trackerOpen"));
                GlobalsContext.enableAccessibilityTrack = Boolean.parseBoolean(switchConfigMap.get("trackerClickOpen"));
                GlobalsContext.enableExposureTrack = Boolean.parseBoolean(switchConfigMap.get("trackerExposureOpen"));
                GlobalsContext.debugMode = Boolean.parseBoolean(switchConfigMap.get("omitOpen"));
                GlobalsContext.enableErrorReport = Boolean.parseBoolean(switchConfigMap.get("appMonitorOpen"));
                String configJson = switchConfigMap.get("configJson");
                String pageListJson = switchConfigMap.get("pageList");

                boolean oldTrackerOpen = GlobalsContext.enableTrack;
                boolean oldTrackerClick = GlobalsContext.enableAccessibilityTrack;
                boolean oldTrackerExposure = GlobalsContext.enableExposureTrack;
                boolean oldOmitOpen = GlobalsContext.debugMode;
                boolean oldAppMonitor = GlobalsContext.enableErrorReport;
                // A parsed config replaces the filter keys wholesale. If utFilterKeyList omits
                // pagename or arg1, they pass through into exposure params.
                if (!TextUtils.isEmpty(configJson)) {
                    ConfigDTO configDTO = JSON.parseObject(configJson, ConfigDTO.class);
                    if (configDTO != null) {
                        GlobalsContext.keys.clear();
                        GlobalsContext.keys.addAll(configDTO.utFilterKeyList);
                    }

                }

                // Remote page names are added to the pages whose creation starts exposure tracking.
                if (!TextUtils.isEmpty(pageListJson)) {
                    // Names are only appended, never removed, and duplicates are skipped.
                    // Non-string entries are compared by their toString(), so 123 becomes "123".
                    JSONArray pageList = JSON.parseArray(pageListJson);
                    if (pageList != null && pageList.size() > 0) {
                        for (Object pageName : pageList) {
                            if (pageName != null && !trackPageNames.contains(pageName.toString())) {
                                trackPageNames.add(pageName.toString());
                            }
                        }
                    }
                }

                LogField.APPVERSION.toString();
            }
        }, false);
    }

    /**
     * Does nothing unless both the master and the exposure switches are on; any exception from the
     * tracker is printed and swallowed.
     */
    @Override
    public void refreshExposureData() {
        if (GlobalsContext.enableTrack && GlobalsContext.enableExposureTrack) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same gating and exception handling as refreshExposureData, scoped to one view id within a
     * page.
     */
    @Override
    public void refreshExposureDataByViewId(String viewId, String pageName) {
        if (GlobalsContext.enableTrack && GlobalsContext.enableExposureTrack) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(viewId, pageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeScanParamPlugin(IScanStaticsParamPlugin plugin) {
        scanParamPlugins.remove(plugin);
    }

    @Override
    public void setCommitImpl(IDataCommit dataCommit) {
        this.dataCommit = dataCommit;
    }

    @Override
    public void setIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().setIgnoreTagForExposureView(view);
    }

    @Override
    public void setModuleConfig(String moduleName, ModuleConfig config) {
        if (moduleConfigs == null) {
            moduleConfigs = new HashMap<>(10);
        }
        // The config must be stored before replay. Replay goes back through
        // setTrackerTagParamWithIndex, which looks this config up, and an older needDelay config
        // would just queue the views again.
        moduleConfigs.put(moduleName, config);
        // 如果配置项更新前有需要延迟做参数上报的埋点，则处理
        List<TrackModel> trackModels = delayedTrackModels.get(moduleName);
        // 如果有延迟的埋点参数，如果配置中，有关闭则清空
        if (trackModels != null && trackModels.size() != 0 && !config.needDelay) {
            for (TrackModel trackModel : trackModels) {
                // Views already collected are skipped; their parameters are dropped.
                if (trackModel.viewRef.get() == null) {
                    continue;
                }
                setTrackerTagParamWithIndex(trackModel.viewRef.get(), trackModel.pageName, trackModel.params, trackModel.controlName);
            }
            try {
                // Empties the module's queue after replay while keeping the list in the map, so
                // later deferrals reuse it.
                delayedTrackModels.get(moduleName).clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes an empty pageName, so the stored spm tag ends in "_" and the exposure name is the
     * bare spm.
     */
    @Override
    public void setTrackerTagParam(View view, Map<String, String> params, String controlName) {
        setTrackerTagParamWithIndex(view, "", params, controlName);
    }

    @Override
    public void setTrackerTagParamWithIndex(View view, String pageName,
        Map<String, String> params, String controlName) {
        // With the master switch off, nothing is scanned, stored or exposed.
        if (!GlobalsContext.enableTrack) {
            return;
        }
        // 扫描器扫描 参数等信息
        for (IScanStaticsParamPlugin plugin : scanParamPlugins) {
            plugin.scanParam(view, pageName, params);
        }
        // Plugins have already run by now. Without an spm, the view gets no tags, no delegate and
        // no exposure.
        String spm = params.get("spm");
        if (TextUtils.isEmpty(spm)) {
            return;
        }
        ModuleConfig config = moduleConfigs.get(controlName);
        if (config == null) {
            config = new ModuleConfig.Builder().build();
        }
        // 如果是模块需要发送到端内做检测，则加入 客户端校验需要的参数： clickTest
        if (config.verifyClickEnable && !params.containsKey("clicktest")) {
            params.put("clicktest", "1");
        }
        // 如果是模块需要发送到端内做检测，则加入 客户端校验需要的参数
        if (config.verifyExposureEnable && !params.containsKey("autotest")) {
            params.put("autotest", "1");
        }

        // 如果模块配置需要做延迟，则保存到列表中，等待配置项拉取下来，然后在设置
        if (config.needDelay) {
            if (delayedTrackModels.get(controlName) == null) {
                delayedTrackModels.put(controlName, new ArrayList<TrackModel>(30));
            }
            TrackModel trackModel = new TrackModel();
            trackModel.viewRef = new WeakReference<>(view);
            trackModel.pageName = pageName;
            trackModel.params = params;
            trackModel.controlName = controlName;
            delayedTrackModels.get(controlName).add(trackModel);
            return;
        }
        // 通过 view 的 tag 存储 UT 的参数
        view.setTag(-9002, spm + "_" + pageName);
        view.setTag(-9001, params);
        view.setTag(-9003, controlName);
        // 设置委托
        view.setAccessibilityDelegate(viewDelegate);
        // Click tagging is already in place, so an exposure switch that is off only skips the
        // exposure registration.
        if (!config.exposureEnable || !GlobalsContext.enableExposureTrack) {
            return;
        }
        // 认为 pageName 也一并过滤了
        Map<String, String> exposureParams = new HashMap<>(8);
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (GlobalsContext.keys != null && GlobalsContext.keys.contains(item.getKey())) {
                continue;
            }
            if ("clicktest".equalsIgnoreCase(item.getKey())) {
                continue;
            }
            exposureParams.put(item.getKey(), item.getValue());
        }

        // autoexp is always 1. autotest is 0 unless the caller, a plugin or verifyExposureEnable
        // already set it, in which case it stays, e.g. "1".
        exposureParams.put("autoexp", "1");
        if (!exposureParams.containsKey("autotest")) {
            exposureParams.put("autotest", "0");
        }
        // Forms the exposure name suffix: "home" becomes "_home", so spm "a.b.c" gives
        // "a.b.c_home"; an empty or null pageName leaves the spm alone.
        pageName = TextUtils.isEmpty(pageName) ? "" : "_" + pageName;
        // arg1 comes from the unfiltered params because the copy drops arg1 while it is a filter
        // key.
        String arg1 = params.get("arg1");
        UTAnalytics.getInstance().getDefaultTracker()
            .setExposureTag(view, arg1, spm + pageName, exposureParams);
    }



    /**
     * 是非无参数 检测。
     */
    public class IScanNoneParamPlugin implements IScanStaticsParamPlugin {

        /**
         * Reports each missing value through DataProcess.reportNullParam with its own code and
         * message. scm and track_info are checked only when spm is present. arg1 is checked
         * regardless, with an empty spm argument. ft.run() executes the task on the calling thread
         * before scanParam returns, and the returned true is ignored.
         */
        @Override
        public void scanParam(final View view, final String pageName, final Map<String, String> params) {
            FutureTask ft = new FutureTask(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (params.get("spm") == null) {
                        DataProcess.reportNullParam(view, "","-1000", "spm is null");
                    } else {
                        if (params.get("scm") == null) {
                            DataProcess.reportNullParam(view, params.get("spm"),"-1002", "scm is null");
                        }
                        if (params.get("track_info") == null) {
                            DataProcess.reportNullParam(view, params.get("spm"),"-1003", "track_info is null");
                        }
                    }
                    if (params.get("arg1") == null) {
                        DataProcess.reportNullParam(view, "","-1001", "arg1 is null");
                    }

                    return true;
                }
            });
            ft.run();
        }
    }

    /**
     * 监听 activity 的生命周期调用。
     */
    public class ActivityLifecycleForTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Matching uses the simple class name, so same-named activities in different packages both
         * start exposure tracking.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity == null) {
                return;
            }
            String activityName = activity.getClass().getSimpleName();
            if (trackPageNames.contains(activityName)) {
                YKTrackerManager.this.addToTrack(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String activityName = activity.getClass().getSimpleName();
            if (trackPageNames.contains(activityName)) {

            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!GlobalsContext.enableExposureTrack) {
                return;
            }
            String activityName = activity.getClass().getSimpleName();
            if (trackPageNames.contains(activityName)) {

            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * Same gating and exception handling as the no-argument refreshExposureData, limited to the
     * given page.
     */
    @Override
    public void refreshExposureData(String pageName) {
        if (GlobalsContext.enableTrack && GlobalsContext.enableExposureTrack) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(pageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
