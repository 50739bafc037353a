package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import java.util.Map;

/**
 * Entry point of the view tracker: setup, exposure resend, per-module config, tag params, upload
 * hooks and scan plugins.
 */
public interface IYKTrackerManager {

    /**
     * 初始化YKGodViewTracker
     *
     * @param application
     * @param debugMode   true:调试模式  false:正式模式
     */
    void init(Application application, boolean debugMode);

    /**
     * 重发所有exposure track上传数据
     */
    void refreshExposureData();

    /**
     * 重发pageName 参数覆盖exposure track上传数据
     *
     * @param pageName
     */
    void refreshExposureData(String pageName);

    /**
     * 重发pageName 某个viewID exposure track上传数据
     *
     * @param viewId   控件ID
     * @param pageName 页面名称
     */
    void refreshExposureDataByViewId(String viewId, String pageName);

    boolean addToTrack(Activity activity);

    /**
     * 设置模块跟踪配置
     *
     * @param moduleName 模块名称
     * @param config
     */
    void setModuleConfig(String moduleName, ModuleConfig config);


    /**
     * 设置 yk_tracker_tag_params
     *
     * @param view
     * @param params
     * @param data
     */
    void setTrackerTagParam(View view, Map<String, String> params, String data);

    /**
     * 设置 yk_tracker_tag_params 索引针对列表
     *
     * @param view
     * @param index
     * @param params
     * @param data
     */
    void setTrackerTagParamWithIndex(View view, String index, Map<String, String> params, String data);

    /**
     * 提供自定义上传能力
     *
     * @param commit
     */
    void setCommitImpl(IDataCommit commit);

    /**
     * 获取上传接口
     */
    IDataCommit getCommitImpl();

    /**
     * Plugins stay registered until removeScanParamPlugin is called with them.
     */
    void addScanParamPlugin(IScanStaticsParamPlugin scanStaticsParamPlugin);

    void removeScanParamPlugin(IScanStaticsParamPlugin plugin);

    /**
     * 临时处理不添加上报
     *
     * @param view
     */
    void setIgnoreTagForExposureView(View view);

    /**
     * 移除临时处理
     * @param view
     */
    void clearIgnoreTagForExposureView(View view);
}
