/*
 * Turns engine error codes into Android error log lines, adding details from the engine's runtime
 * info map when a live engine is still reachable through the weak reference. Code 0 returns after
 * the optional enabled pass. Code -9 builds a license report from the expiration time, a verify
 * code mapped into a range of string resources, and a feature code. Codes -2 through -8 each map
 * to one string resource. One shared observer is reachable through EngineObserverManager.
 */
package com.aliyun.android.libqueen.util;

import android.content.res.Resources;
import android.util.Log;

import com.aliyun.android.libqueen.QueenEngine;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DefaultEngineObserver {

    public boolean enabled = false;
    /**
     * The reference is weak, so the observer does not keep the engine alive; once it is cleared,
     * every runtime-info step is skipped.
     */
    public WeakReference<QueenEngine> engineRef;
    public Resources resources;
    public String packageName;

    public void logErrorCode(final int errorCode) {

        // This pass only builds tip strings keyed by codes 0 and -10, from the face count and from
        // the code itself.
        if (enabled) {
            QueenEngine engine = null;
            if (engineRef != null) {
                engine = engineRef.get();
            }
            if (engine != null) {
                HashMap<String, Object> runtimeInfo =  engine.getEngineRuntimeInfo();
                if (runtimeInfo != null) {
                    String faceTip = "";
                    // face number
                    Object obj = runtimeInfo.get("face_num");
                    if (obj != null) {
                        // The cast only works if the map stores the count as a Long. A count of 3
                        // gives the resource text followed by "3 ".
                        long faceNum = (long)obj;
                        if (faceNum > 0) {
                            faceTip = resources.getString(2131755767) + obj + " ";
                        } else {
                            faceTip = resources.getString(2131755766) + " ";
                        }
                    }
                    // license check
                    String licenseCheckTip = "";
                    StringBuffer licenseCheckTipBuffer = new StringBuffer();
                    licenseCheckTipBuffer.append("[code=").append(errorCode).append(", ").append(resources.getString(2131755775)).append("]");
                    licenseCheckTip = licenseCheckTipBuffer.toString();
                    // error code
                    HashMap<Integer, String> EventCodeTipMap = new HashMap<>();
                    EventCodeTipMap.put(0, faceTip);
                    EventCodeTipMap.put(-10, licenseCheckTip);
                    if (EventCodeTipMap.containsKey(errorCode)) {
                        final String message = EventCodeTipMap.get(errorCode);
                    }
                }
            }
        }

        // Success needs no error log, so everything below handles only nonzero codes.
        if (errorCode == 0) {
            return;
        }

        // license error
        if (errorCode == -9) {
            QueenEngine engine = null;
            if (engineRef != null) {
                engine = engineRef.get();
            }
            if (engine != null) {
                StringBuffer logBuffer = new StringBuffer();
                HashMap<String, Object> runtimeInfo =  engine.getEngineRuntimeInfo();
                if (runtimeInfo != null) {
                    Object obj = runtimeInfo.get("expiration_time");
                    if (obj != null) {
                        // The value is read as milliseconds since the epoch, as Date expects, and
                        // formatted in the default locale and time zone.
                        long expirationTime = (long)obj;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        final Date date = new Date(expirationTime);
                        String timeStr =  formatter.format(date);
                        logBuffer.append("expire time=").append(timeStr).append(" ");
                    }

                    if (resources != null) {
                        obj = runtimeInfo.get("license_code");
                        if (obj != null) {
                            // The value is unboxed as a Long first, then narrowed to int so it can
                            // offset a resource ID.
                            int licenseCode = (int)(long)obj;
                            // IDs from idBegin up to idMax are treated as consecutive messages. If
                            // idBegin is B and idMax is B+5, verify code 2 reads resource B+2,
                            // while code 5 or above adds nothing. getIdentifier returns 0 for
                            // missing names, so if both names are missing, codes of 0 or more add
                            // nothing.
                            int idBegin = resources.getIdentifier("queen_log_license_verify_msg_0", "string", packageName);
                            int idMax = resources.getIdentifier("queen_log_license_verify_msg_max", "string", packageName);
                            if (licenseCode  < idMax - idBegin) {
                                logBuffer.append("[verifyCode=").append(licenseCode).append(", ")
                                        .append(resources.getString(idBegin + licenseCode)).append("] ");
                            }
                        }

                        // The entry is cast straight to String, so it must be stored as text; if
                        // it is absent, nothing is appended.
                        String featureCode = (String) runtimeInfo.get("license_feature_code");
                        if (featureCode != null) {
                            logBuffer.append("[").append(featureCode).append("]");
                        }
                        final String message = logBuffer.toString();
                        if (message != null) {
                            Log.e("QUEEN_TAG_ERROR", message);
                        }

                    }
                }
            }

        } else {
            // Each remaining code maps to one string resource, and resources must already be set.
            // Any code outside the map, such as -1 or -10, logs nothing.
            HashMap<Integer, Integer> errorCodeMap = new HashMap<>();
            errorCodeMap.put(-3, 2131755773);
            errorCodeMap.put(-4, 2131755776);
            errorCodeMap.put(-5, 2131755769);
            errorCodeMap.put(-6, 2131755770);
            errorCodeMap.put(-7, 2131755771);
            errorCodeMap.put(-8, 2131755774);
            errorCodeMap.put(-2, 2131755772);

            String message = null;
            if (errorCodeMap.containsKey(errorCode)) {
                message = resources.getString(errorCodeMap.get(errorCode));
            }
            if (message != null) {
                Log.e("QUEEN_TAG_ERROR", message);
            }
        }

    }

    /**
     * getInstance reads the nested holder, whose class initialization runs once, on first access,
     * and creates the shared manager and its observer.
     */
    public static class EngineObserverManager {

        public DefaultEngineObserver observer = new DefaultEngineObserver();

        public EngineObserverManager() {
        }

        public static EngineObserverManager getInstance() {
            return LAZY_HOLDER.instance;
        }

        public static class LAZY_HOLDER {
            public static EngineObserverManager instance = new EngineObserverManager();
        }

    }

}
