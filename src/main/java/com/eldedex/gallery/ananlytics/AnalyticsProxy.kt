/*
 * Forwards each analytics call unchanged to an optional handler held by a shared, lazily created
 * instance. Until handler is assigned, every call is dropped. Callers get the instance through
 * getInstance, assign handler, then send page sessions and custom, expose and click events through
 * it.
 */
package com.eldedex.gallery.ananlytics

import kotlin.jvm.JvmStatic

/**
 * 记录 ut 的代理对象
 */
class AnalyticsProxy : IAnalyticsHandler {

    /**
     * Can be replaced at any time; while null, all five forwarding methods do nothing.
     */
    var handler: IAnalyticsHandler? = null

    companion object {
        @JvmStatic
        fun getInstance(): AnalyticsProxy {
            if (instance == null) {
                instance = AnalyticsProxy()
            }
            return instance!!
        }

        private var instance: AnalyticsProxy? = null
    }

    override fun startSessionForUt(
        pageName: String?,
        spmCnt: String?,
        extend: Map<*, *>?
    ) {
        // The ?. call drops the event, rather than queuing it, when no handler is set.
        handler?.startSessionForUt(pageName, spmCnt, extend)
    }

    override fun endSessionForUt(spmCnt: String?) {
        handler?.endSessionForUt(spmCnt)
    }

    override fun sendCustomEvent(
        pageName: String,
        eventId: Int,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        extend: Map<String, String>?
    ) {
        handler?.sendCustomEvent(pageName, eventId, arg1, arg2, arg3, extend)
    }

    override fun sendExposeEvent(
        pageName: String?,
        arg1: String?,
        spm: String?,
        scm: String?,
        trackInfo: String?,
        params: MutableMap<String, String>?
    ) {
        handler?.sendExposeEvent(pageName, arg1, spm, scm, trackInfo, params)
    }

    override fun sendClickEvent(
        pageName: String?,
        arg1: String?,
        spm: String?,
        scm: String?,
        trackInfo: String?,
        map: MutableMap<String, String>?
    ) {
        handler?.sendClickEvent(pageName, arg1, spm, scm, trackInfo, map)
    }

}
