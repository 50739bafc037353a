/*
 * Starts the application. In attachBaseContext it records the start time, installs the crash
 * handler when LaunchUtil reports no privacy agreement is needed, and initializes APM with its
 * reporter, config, executor, network fetcher and jobs. onCreate loads the APM config and then
 * does one of two things: it waits for consent, with lifecycle listeners that end the process if
 * the app goes to the background before boot has started, or it calls startBoot directly.
 * startBoot brings up the boot manager and foreground/background tracking, which records the state
 * in LaunchUtil.appState and in multi-process preferences. The companion keeps the static
 * application reference, the environment type and helpers for app keys and the TTID.
 */
package com.youku.eldedex

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import com.melvaro.aiflow.AiFlowContext
import com.taobao.android.utils.Debuggable
import com.youku.arch.apm.core.ApmInitializer
import com.youku.arch.apm.core.job.CellarApmJob
import com.youku.arch.apm.core.job.JudgeApmJob
import com.youku.arch.apm.core.job.MMDogApmJob
import com.youku.arch.apm.core.job.SkateApmJob
import com.youku.arch.apm.youkuimpl.YkApmAsyncExecutor
import com.youku.arch.apm.youkuimpl.YkApmConfig
import com.youku.arch.apm.youkuimpl.YkMtopNetFetcherImpl
import com.youku.arch.apm.youkuimpl.YkReporter
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy
import com.youku.phone.boot.YkBootConstants
import com.youku.phone.boot.YkBootManager
import com.youku.phone.lifecycle.LifeCycleManager
import com.youku.phone.lifecycle.app.OnAppBackground
import com.youku.phone.lifecycle.app.OnAppForeground
import com.youku.eldedex.config.EggUtil
import com.youku.eldedex.config.LaunchUtil
import com.youku.eldedex.crash.CrashManager
import com.youku.eldedex.status.AppStatusManager
import com.youku.eldedex.utils.SPUtils

/**
 * Application.
 *
 */
open class EldeDexApplication : Application() {

    private val rsapublishkeyTlog = "YOUR_TLOG_RSA_PUBLIC_KEY"

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Set before the crash handler and APM setup below, so it precedes all other startup work
        // in this method.
        com.taobao.highavailable.HighAvailablePlugin.startTime = System.currentTimeMillis()
        // Only the first instance to attach is stored; self stays set after that.
        self ?: kotlin.run { self = this }
        // Falls back to base itself when its applicationContext is null.
        AiFlowContext.getInstance().context = base?.applicationContext ?: base
        // install crash handler
        if (!LaunchUtil.isPrivacyAgreementNeeded(base)) {
            CrashManager.install(base)
        }

        ApmInitializer()
            .setDebug(YkBootConstants.debuggable)
            .bindReport(YkReporter())
            .bindConfig(YkApmConfig.instance)
            .bindAsyncExecutor(YkApmAsyncExecutor())
            .bindNetFetcher(YkMtopNetFetcherImpl())
            .putJobs(CellarApmJob(), JudgeApmJob(), MMDogApmJob(), SkateApmJob())
            .init(YkBootConstants.application)
    }

    /**
     * Scans the running processes for this pid; if none matches, the empty string is returned.
     */
    private fun getCurrentProcessName(): String? {
        val pid = android.os.Process.myPid()
        var processName: String? = ""
        val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    /**
     * Compares the package name with this process's name, so any process named differently from
     * the package returns false.
     */
    fun isMainProcess() : Boolean {
        return getApplicationContext().packageName == getCurrentProcessName()
    }

    override fun onCreate() {
        super.onCreate()
        // APM's config: the values kept from the last Orange update, then Orange's updates.
        YkApmConfig.instance.loadLocalData(this)
        YkApmConfig.instance.registerOrangeListener()
        // Until consent is given, only the lifecycle manager and the two listeners below are set
        // up, and boot waits for startBoot.
        if (LaunchUtil.isPrivacyAgreementNeeded(self)) {
            // lifecycle
            LifeCycleManager.instance.init(
                this,
                ActivityWelcome::class.java
            )
            LifeCycleManager.instance.register(
                object : OnAppForeground {
                    override fun onForeground() {
                        // The app state is 0 while in the foreground and 1 after going to the
                        // background.
                        LaunchUtil.appState = 0
                        saveAppForegroundState(true)
                        Log.e(TAG, "EldeDex onForeground")
                    }
                }
            )
            LifeCycleManager.instance.register(
                object : OnAppBackground {
                    override fun onBackground() {
                        LaunchUtil.appState = 1
                        saveAppForegroundState(false)
                        Log.e(TAG, "EldeDex onBackground")
                        // Going to the background before boot has started ends the process
                        // outright. Once boot is running, this listener unregisters itself on its
                        // first background event.
                        if (!YkBootManager.instance.hasStarted()) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0)
                        } else {
                            LifeCycleManager.instance.unregister(this)
                        }
                    }
                }
            )
        } else {
            startBoot()
        }
    }

    /**
     * Starts the boot: from onCreate once privacy is agreed, or from the welcome screen when the
     * user agrees.
     */
    fun startBoot() {
        run {
            // Reads the stored environment choice, defaulting to 0 when none is saved.
            envType = EggUtil.getPrefInt(this, "env", 0)
            LifeCycleManager.instance.init(
                this,
                ActivityWelcome::class.java
            )
            // The boot manager is initialized with the TTID before the blocking boot project is
            // started.
            YkBootManager.instance.init(
                getTTID()
            )
            YkBootManager.instance.startBlockBootProject()
            LifeCycleManager.instance.register(object : OnAppForeground {
                override fun onForeground() {
                    LaunchUtil.appState = 0
                    saveAppForegroundState(true)
                    Log.e(TAG, "EldeDex onForeground")
                }
            })

            LifeCycleManager.instance.register(object : OnAppBackground {
                override fun onBackground() {
                    LaunchUtil.appState = 1
                    saveAppForegroundState(false)
                    Log.e(TAG, "EldeDex onBackground")
                }
            })

            // Activity callbacks and app status tracking are registered in the main process only.
            if (isMainProcess()) {
                registerActivityLifecycleCallbacks(EldeDexActivityLifecycleCallbacks())
                AppStatusManager.register(this)

                val isInMainProcess = getApplicationContext().packageName == getCurrentProcessName()
            } else {
                getCurrentProcessName()
            }
        }
    }

    private fun initTlog() {
    }


    /**
     * 保存应用前后台状态到MultiProcessSharedPreferences
     */
    private fun saveAppForegroundState(isForeground: Boolean) {
        val preferences = SPUtils.getMultiProcessPreferences()
        // If no multi-process preferences are available, nothing is written.
        preferences?.edit()?.putBoolean(KEY_APP_FOREGROUND_STATE, isForeground)?.apply()
    }

    companion object {
        const val TAG = "EldeDexApplication"
        /**
         * envType:
         * 0: 线上
         * 1: 预发
         * 2: 测试
         */
        @JvmField
        var envType = 0

        @JvmField
        var self: Application? = null
        @JvmStatic
        val context
            /**
             * Caches self on the first read after attachBaseContext; before that it returns null
             * and caches nothing.
             */
            get () :Context? {
                if (sContext == null) {
                    sContext = self
                }
                return sContext
            }

        private var sContext: Context? = null

        val KEY_APP_FOREGROUND_STATE = "melvaro_app_foreground_state"
        @JvmStatic
        fun getAppkey(type: Int): String {
            if (type == 2) {
                return "YOUR_TEST_APPKEY"
            }
            if (type == 1) {
                return "YOUR_APPKEY"
            }
            if (type == 0) {
                return "YOUR_APPKEY"
            }
            return if (Debuggable.isDebug())  {
                "YOUR_TEST_APPKEY"
            } else {
                "YOUR_APPKEY"
            }

        }

        @JvmStatic
        fun getTTID(): String {
            // For example, channel "60000" and version "1" give "60000@eldedex_android1".
            return getChannelIdFromResources() + "@eldedex_android" + getVersion()
        }
        /**
         * Returns "1" when there is no context, the version name is null or the package lookup
         * throws.
         */
        fun getVersion(): String {
            return try {
                context?.run {
                    packageManager.getPackageInfo(
                        packageName, PackageManager.GET_CONFIGURATIONS
                    ).versionName
                } ?: "1"
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                "1"
            }
        }

        /**
         * Reads a string resource named ttid and uses "60000" when that resource does not exist.
         * Any exception or Error, including one from a null context, yields an empty string.
         */
        private fun getChannelIdFromResources(): String {

            return try {
                val id: Int =
                    context!!.resources.getIdentifier("ttid", "string", context!!.packageName)
                if (id > 0) {
                    context!!.resources.getString(id)
                } else {
                   "60000"
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ""
            } catch (error: java.lang.Error) {
                error.printStackTrace()
                ""
            }
        }

    }


}
