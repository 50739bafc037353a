/*
 * Gives page scripts a small key-value store through setItem and getItem, matched without regard
 * to case. Each entry is addressed as namespace + "." + key. setItem writes to the in-memory map
 * WebViewUtils.keyValueCache, or, when toDisk is true, to the default SharedPreferences while
 * dropping any cached copy. getItem reads the map first and falls back to SharedPreferences. Both
 * need a non-null web view and a non-empty namespace and key; otherwise success false is passed to
 * callback.c.
 */
package com.youku.interaction.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.youku.interaction.utils.WebViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DYKStorageJSBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if ("setItem".equalsIgnoreCase(action)) {
            JSONObject obj ;
            // Malformed params get success false and "save failed" before any storage is touched.
            try
            {
                obj = new JSONObject(params);
            }
            catch(JSONException e)
            {
                WVResult result = new WVResult();
                result.a("success", false);
                result.b("message", "save failed");
                callback.c(result);
                return true;
            }
            String key = obj.optString("key");
            String item = obj.optString("item");
            String namespace = obj.optString("namespace");
            //缓存到sharedPreferences
            boolean toDisk = obj.optBoolean("toDisk");
            boolean isSaveSuc = false;
            if (null != mWebView) {
                Context context = mWebView.getContext();
                if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(key)) {
                    //保存到磁盘
                    if (toDisk) {
                        if (null != context) {
                            // apply writes asynchronously, so isSaveSuc means the write was
                            // queued, not that it reached storage.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                            if (null != sharedPreferences && sharedPreferences.edit() != null) {
                                sharedPreferences.edit().putString(namespace+"."+key, item).apply();
                                // The cached copy is dropped because getItem checks memory first:
                                // with a.b=1 cached and a.b=2 written to disk, getItem would
                                // otherwise still return 1.
                                WebViewUtils.keyValueCache.remove(namespace+"."+key);
                                isSaveSuc = true;
                            }
                        }
                    } else {
                        //仅仅保存到内存
                        WebViewUtils.keyValueCache.put(namespace+"."+key, item);
                        isSaveSuc = true;
                    }
                }
                if (isSaveSuc) {
                    WVResult result = new WVResult();
                    result.a("success", true);
                    result.b("message", "save success");
                    callback.f(result);
                    return true;
                }
            }
            // Reached on a null web view, an empty namespace or key, or a disk write whose context
            // or preferences were null.
            WVResult result = new WVResult();
            result.a("success", false);
            result.b("message", "save failed");
            callback.c(result);
            return true;
        }
        else if ("getItem".equalsIgnoreCase(action)) {
            JSONObject obj ;
            try
            {
                obj = new JSONObject(params);
            }
            catch(JSONException e)
            {
                WVResult result = new WVResult();
                result.a("success", false);
                result.b("message", "get failed");
                callback.c(result);
                return true;
            }

            String key = obj.optString("key");
            String namespace = obj.optString("namespace");
            // Only null marks a miss below, so an item stored as an empty string still counts as
            // found.
            String valueStr = null;
                if (null != mWebView) {
                    Context context = mWebView.getContext();
                    if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(key)) {
                        //先从内存中获取
                        HashMap keyValueCache = WebViewUtils.keyValueCache;
                        // A memory hit counts only when the mapped value is non-null; the raw
                        // HashMap value is cast to String.
                        if (null != keyValueCache && keyValueCache.get(namespace+"."+key) != null) {
                            valueStr = (String) keyValueCache.get(namespace+"."+key);
                        } else {
                            //从磁盘获取
                            if (null != context) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                if (null != sharedPreferences) {
                                    valueStr = sharedPreferences.getString(namespace+"."+key, null);
                                }
                            }
                        }
                    }
                }
            if (null != valueStr) {
                WVResult result = new WVResult();
                result.a("success", true);
                result.b("message", "get success");
                result.b("item", valueStr);
                callback.f(result);
            } else {
                WVResult result = new WVResult();
                result.a("success", false);
                result.b("message", "get failed");
                callback.c(result);
            }
            return true;
        }
        return false;
    }
}
