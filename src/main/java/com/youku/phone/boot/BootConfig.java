/*
 * Holds startup switches from the remote configuration namespace BootConfig, mirrored in a private
 * SharedPreferences file of the same name. The single enum constant reads every key once in its
 * constructor, with a default for each missing key. The accessors turn the strings into booleans
 * or into numbers with fallbacks. registerOrangeListener copies each update into the preferences
 * file, but only solidPcdnDownloader is also updated in memory, so other changes apply only when
 * the enum is next initialised.
 */
package com.youku.phone.boot;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.Map;

/**
 * 读取 BootConfig 命名空间的配置
 */
public enum BootConfig {

    instance;

    /**
     * Every boolean accessor compares against TRUE, so stored values such as "true" or "2" read as
     * false.
     */
    private static final String TRUE = "1";
    private static final String FALSE = "0";

    private static final String TAG = "BootConfig";

    /**
     * 预创建线程池的线程数量
     */
    private static final String ORANGE_KEY_SIMPLE_CORE_NUM = "simpleCoreNum";
    private String simpleCoreNum;
    /**
     * 是否进行BC清理：0 不清理，1 清理
     */
    private static final String ORANGE_KEY_BC_DISCARD = "bcDiscard";
    private String bcDiscard;
    /**
     * uc是否多进程加载：0 单进程 1 多进程
     */
    private static final String ORANGE_KEY_UC_MULTI_PROCESS = "ucMultiProcess";
    private String ucMultiProcess;
    /**
     * 是否开启预加载sharedso
     */
    private static final String ORANGE_KEY_PRELOAD_SHARED_SO = "preLoadSharedSo";
    private String preLoadSharedSo;
    /**
     * 空闲队列任务延迟启动时间
     */
    private static final String ORANGE_KEY_IDLE_START_DELAY = "idleStartDelay";
    private String idleStartDelay;
    /**
     * 空闲队列任务全部完成超时时间
     */
    private static final String ORANGE_KEY_IDLE_START_TIMEOUT = "idleStartTimeout";
    private String idleStartTimeout;
    /**
     * 启动ut是否放到ui线程：0不放在ui线程 1放在ui线程
     */
    private static final String ORANGE_KEY_UT_IN_UI_THREAD = "UT_IN_UI_THREAD";
    private String utInUIThread;
    /**
     * native anr优化拆分：0，保持现状 1主线程异步等待 2全部异步等待
     */
    private static final String ORANGE_KEY_ANR_NATIVE = "ANR_NATIVE";
    /**
     * These two are used only as defaults: anrNative falls back to "2" and anrBlock to "1".
     */
    private static final String ANR_MAIN = "1";
    private static final String ANR_ALL = "2";
    private String anrNative;

    /**
     * anr block优化拆分：0，保持现状 1异步打印ReportBody
     */
    private static final String ORANGE_KEY_ANR_BLOCK = "ANR_BLOCK";
    private String anrBlock;

    /**
     * NETWORK_CACHE
     */
    private static final String ORANGE_KEY_NETWORK_CACHE = "NETWORK_CACHE";
    private String networkCache;
    /**
     * HOOK_SP
     */
    private static final String ORANGE_KEY_HOOK_SP = "HOOK_SP";
    private String hookSp;
    /**
     * ANR_DOWNLOAD
     * 0.不开启 主线程同步
     * 1.开启 异步
     * 2.开启 增加 TPatch热修复sp持久化
     */
    private static final String ORANGE_KEY_ANR_DOWNLOAD = "ANR_DOWNLOAD";
    private String anrDownload;

    /**
     * PROBE_IPV6
     */
    private static final String ORANGE_KEY_PROBE_IPV6 = "PROBE_IPV6";
    private String probeIpv6;

    /**
     * 是否使用新的加载远程so的方法
     */
    private static final String ORANGE_KEY_NEW_REMOTE_SO = "NEW_REMOTE_SO";
    private String newRemoteSo;

    /**
     * okhttp请求超时时间
     */
    private static final String ORANGE_KEY_OKHTTP_TIMEOUT = "OKHTTP_TIMEOUT";
    private String okhttpTimeout;

    /**
     * 是否初始化occ
     */
    private static final String ORANGE_KEY_OCC_INIT = "occ_init";
    private String isInitOcc;

    /**
     * 是否由业务发布更新VP，0表示由业务发，1表示由TAO发
     */
    private static final String ORANGE_KEY_BC_UPDATE_CONTROL = "updateControl";
    private String updateControl;
    private static final String ORANGE_KEY_CLOSE_SOLID = "closeSolid";
    private String closeSolid;
    private static final String ORANGE_KEY_SOLID_PCDN_DOWNLOADER= "solidPcdnDownloader";
    /**
     * volatile so a write made from the listener's thread is seen by readers on other threads.
     */
    private volatile String solidPcdnDownloader;

    private static final String ORANGE_NAME_SPACE = "BootConfig";

    /**
     * Reads through YkBootConstants.appContext, so that context must be set before
     * BootConfig.instance is first used; each key missing from the file gets the default given
     * beside it.
     */
    BootConfig() {

        SharedPreferences sp = YkBootConstants.appContext.getSharedPreferences(ORANGE_NAME_SPACE, Context.MODE_PRIVATE);
        simpleCoreNum = sp.getString(ORANGE_KEY_SIMPLE_CORE_NUM, "1");
        bcDiscard = sp.getString(ORANGE_KEY_BC_DISCARD, "0");
        ucMultiProcess = sp.getString(ORANGE_KEY_UC_MULTI_PROCESS, "1");
        preLoadSharedSo = sp.getString(ORANGE_KEY_PRELOAD_SHARED_SO, "1");
        idleStartDelay = sp.getString(ORANGE_KEY_IDLE_START_DELAY, "0");
        idleStartTimeout = sp.getString(ORANGE_KEY_IDLE_START_TIMEOUT, "10000");
        utInUIThread = sp.getString(ORANGE_KEY_UT_IN_UI_THREAD, "0");
        anrNative = sp.getString(ORANGE_KEY_ANR_NATIVE, ANR_ALL);
        anrBlock = sp.getString(ORANGE_KEY_ANR_BLOCK, ANR_MAIN);
        networkCache = sp.getString(ORANGE_KEY_NETWORK_CACHE, TRUE);
        hookSp = sp.getString(ORANGE_KEY_HOOK_SP, TRUE);
        anrDownload = sp.getString(ORANGE_KEY_ANR_DOWNLOAD, TRUE);
        probeIpv6 = sp.getString(ORANGE_KEY_PROBE_IPV6, TRUE);
        newRemoteSo = sp.getString(ORANGE_KEY_NEW_REMOTE_SO, TRUE);
        okhttpTimeout = sp.getString(ORANGE_KEY_OKHTTP_TIMEOUT, "30000");
        isInitOcc = sp.getString(ORANGE_KEY_OCC_INIT, "1");
        updateControl = sp.getString(ORANGE_KEY_BC_UPDATE_CONTROL, "0");
        closeSolid = sp.getString(ORANGE_KEY_CLOSE_SOLID, "0");
        solidPcdnDownloader = sp.getString(ORANGE_KEY_SOLID_PCDN_DOWNLOADER, "0");
    }

    /**
     * Falls back to 1, the same as the constructor default, when the stored string is not an
     * integer, and prints the stack trace.
     */
    public int simpleCoreNum() {
        int coreNum = 1;
        try {
            coreNum = Integer.parseInt(simpleCoreNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coreNum;
    }

    @Deprecated
    public int appstartDelay() {
        // Always returns 0; no stored key backs it.
        return 0;
    }

    public boolean bcDiscard() {
        return TRUE.equals(bcDiscard);
    }

    public boolean ucMultiProcess() {
        return TRUE.equals(ucMultiProcess);
    }

    public boolean preLoadSharedSo() {
        return TRUE.equals(preLoadSharedSo);
    }

    /**
     * A non-numeric value yields a delay of 0.
     */
    public long idleStartDelay() {
        long delay = 0;
        try {
            delay = Long.parseLong(idleStartDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }

    /**
     * A non-numeric value falls back to 10000, the same as the constructor default.
     */
    public long idleStartTimeout() {
        long timeout = 10000;
        try {
            timeout = Long.parseLong(idleStartTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeout;
    }

    public boolean utInUIThread() {
        return TRUE.equals(utInUIThread);
    }

    /**
     * This getter and the ones through getProbeIpv6 return the raw stored string, leaving its
     * meaning to the caller.
     */
    public String getAnrNative() {
        return anrNative;
    }

    public String getAnrBlock() {
        return anrBlock;
    }

    public String getNetworkCache() {
        return networkCache;
    }

    public String getHookSp() {
        return hookSp;
    }

    public String getAnrDownload() {
        return anrDownload;
    }

    public String getProbeIpv6() {
        return probeIpv6;
    }

    /**
     * 是否使用新的远程加载SO方法，未打开时使用老方法
     */
    public boolean isNewRemoteSo() {
        return newRemoteSo != null && newRemoteSo.equals(TRUE);
    }

    /**
     * A non-numeric value falls back to 30000, matching the constructor default.
     */
    public int getHttpTimeout() {
        int timeout ;
        try {
            timeout =  Integer.parseInt(okhttpTimeout);
        } catch (Exception e) {
            timeout =  30000;
            e.printStackTrace();
        }
        return timeout;
    }

    public boolean isInitOcc(){
        return TRUE.equals(isInitOcc);
    }
    public boolean updateControl(){
        return TRUE.equals(updateControl);
    }

    public boolean closeSolid() {
        return TRUE.equals(closeSolid);
    }

    public boolean solidPcdnDownloader() {
        return TRUE.equals(solidPcdnDownloader);
    }

    /**
     * The context passed here only locates the preferences file the listener writes; the
     * constructor reads the same-named file through YkBootConstants.appContext.
     */
    public void registerOrangeListener(final Context context) {
        /**
         * 注册配置变化通知
         */
        OrangeConfigImpl.k.f(new String[]{ORANGE_NAME_SPACE},
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String namespace, boolean isFromCache) {
                        // Every key is looked up even when the update lacks it; a missing key
                        // comes back as null.
                        Map<String, String> orangeMap = OrangeConfigImpl.k.e(ORANGE_NAME_SPACE);
                        String simpleCoreNum = orangeMap.get(ORANGE_KEY_SIMPLE_CORE_NUM);
                        String bcDiscard = orangeMap.get(ORANGE_KEY_BC_DISCARD);
                        String ucMultiProcess = orangeMap.get(ORANGE_KEY_UC_MULTI_PROCESS);
                        String preLoadSharedSo = orangeMap.get(ORANGE_KEY_PRELOAD_SHARED_SO);
                        String idleStartDelay = orangeMap.get(ORANGE_KEY_IDLE_START_DELAY);
                        String idleStartTimeout = orangeMap.get(ORANGE_KEY_IDLE_START_TIMEOUT);
                        String utInUIThread = orangeMap.get(ORANGE_KEY_UT_IN_UI_THREAD);
                        String anrNative = orangeMap.get(ORANGE_KEY_ANR_NATIVE);
                        String anrBlock = orangeMap.get(ORANGE_KEY_ANR_BLOCK);
                        String networkCache = orangeMap.get(ORANGE_KEY_NETWORK_CACHE);
                        String hookSp = orangeMap.get(ORANGE_KEY_HOOK_SP);
                        String anrDownload = orangeMap.get(ORANGE_KEY_ANR_DOWNLOAD);
                        String probeIpv6 = orangeMap.get(ORANGE_KEY_PROBE_IPV6);
                        String newRemoteSo = orangeMap.get(ORANGE_KEY_NEW_REMOTE_SO);
                        String okhttpTimeout = orangeMap.get(ORANGE_KEY_OKHTTP_TIMEOUT);
                        String isInitOcc = orangeMap.get(ORANGE_KEY_OCC_INIT);
                        String updateControl = orangeMap.get(ORANGE_KEY_BC_UPDATE_CONTROL);
                        String closeSolid = orangeMap.get(ORANGE_KEY_CLOSE_SOLID);
                        String solidPcdnDownloader = orangeMap.get(ORANGE_KEY_SOLID_PCDN_DOWNLOADER);

                        // For the seventeen keys from simpleCoreNum to updateControl, a null value
                        // goes straight to putString, which Android treats as removing the key, so
                        // the constructor default applies on the next load. Example: if bcDiscard
                        // is absent from the update, the stored key is removed and the next
                        // constructor reads "0".
                        SharedPreferences.Editor editor = context.getSharedPreferences(ORANGE_NAME_SPACE, Context.MODE_PRIVATE).edit();
                        editor.putString(ORANGE_KEY_SIMPLE_CORE_NUM, simpleCoreNum);
                        editor.putString(ORANGE_KEY_BC_DISCARD, bcDiscard);
                        editor.putString(ORANGE_KEY_UC_MULTI_PROCESS, ucMultiProcess);
                        editor.putString(ORANGE_KEY_PRELOAD_SHARED_SO, preLoadSharedSo);
                        editor.putString(ORANGE_KEY_IDLE_START_DELAY, idleStartDelay);
                        editor.putString(ORANGE_KEY_IDLE_START_TIMEOUT, idleStartTimeout);
                        editor.putString(ORANGE_KEY_UT_IN_UI_THREAD, utInUIThread);
                        editor.putString(ORANGE_KEY_ANR_NATIVE, anrNative);
                        editor.putString(ORANGE_KEY_ANR_BLOCK, anrBlock);
                        editor.putString(ORANGE_KEY_NETWORK_CACHE, networkCache);
                        editor.putString(ORANGE_KEY_HOOK_SP, hookSp);
                        editor.putString(ORANGE_KEY_ANR_DOWNLOAD, anrDownload);
                        editor.putString(ORANGE_KEY_PROBE_IPV6, probeIpv6);
                        editor.putString(ORANGE_KEY_NEW_REMOTE_SO, newRemoteSo);
                        editor.putString(ORANGE_KEY_OKHTTP_TIMEOUT, okhttpTimeout);
                        editor.putString(ORANGE_KEY_OCC_INIT, isInitOcc);
                        editor.putString(ORANGE_KEY_BC_UPDATE_CONTROL, updateControl);
                        // closeSolid is written only when non-empty, so a missing or empty value
                        // keeps the previously stored one.
                        if (!TextUtils.isEmpty(closeSolid)) {
                            editor.putString(ORANGE_KEY_CLOSE_SOLID, closeSolid);
                        }
                        // Unlike the other keys, this value is also written to the field, so
                        // solidPcdnDownloader() changes at once.
                        if (!TextUtils.isEmpty(solidPcdnDownloader)) {
                            editor.putString(ORANGE_KEY_SOLID_PCDN_DOWNLOADER, solidPcdnDownloader);
                            BootConfig.this.solidPcdnDownloader = solidPcdnDownloader;
                        } else {
                            //下发的solidPcdnDownloader为空时，回退为"0"
                            editor.putString(ORANGE_KEY_SOLID_PCDN_DOWNLOADER, "0");
                            BootConfig.this.solidPcdnDownloader = "0";
                        }
                        Log.e("Solid","solid downloader update:"+BootConfig.this.solidPcdnDownloader);
                        // apply writes the file asynchronously; the in-memory field has already
                        // been updated above.
                        editor.apply();
                    }
                }, true);
    }
}
