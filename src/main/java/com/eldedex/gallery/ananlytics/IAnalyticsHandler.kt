package com.eldedex.gallery.ananlytics

/**
 * 包装 ut 接口
 */
interface IAnalyticsHandler {
    /**
     * 页面起始点
     */
    fun startSessionForUt(
        pageName: String?,
        spmCnt: String?,
        extend: Map<*, *>?
    )

    /**
     * 页面结束点
     */
    fun endSessionForUt(spmCnt: String?)

    //自定义事件埋点
    fun sendCustomEvent(
        pageName: String,
        eventId: Int,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        extend: Map<String, String>?
    )

    // 曝光事件埋点
    fun sendExposeEvent(
        pageName: String?,
        arg1: String?,
        spm: String?,
        scm: String?,
        trackInfo: String?,
        params: MutableMap<String, String>?
    )

    //点击事件埋点
    fun sendClickEvent(
        pageName: String?,
        arg1: String?,
        spm: String?,
        scm: String?,
        trackInfo: String?,
        map: MutableMap<String, String>?
    )
}
