/*
 * Handles Flutter's page-channel calls by method name: "path" opens a native page through
 * PageJumpAction, "trumpet" shows a toast, "open_room_immediately" hands its arguments to
 * PageJumpAction.createRoom, and "phone_area" sets an OK result with area and country codes on the
 * current activity. Arguments are turned into a fastjson JSONObject by writing them to a JSON
 * string and parsing that string back. Only the "path" branch replies to Flutter. The other
 * branches return without calling result.
 */
package com.eldedex.android.flutter.channel.flutterCallNative;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldedex.android.flutter.action.PageJumpAction;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

class PageJumpCallHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {

        switch (methodCall.method) {
            case "path": {
                PageJumpAction action = PageJumpAction.getInstance();
                Object arguments = methodCall.arguments;
                if (result != null && arguments != null) {
                    try {
                        // Writing the arguments to a string and parsing it back turns whatever the
                        // codec delivered, such as a Map, into a JSONObject.
                        JSONObject params = JSON.parseObject(JSON.toJSONString(arguments));
                        if (params.containsKey("androidParam")) {
                            JSONObject androidParam = params.getJSONObject("androidParam");
                            // Nothing opens without androidParam.page, while a missing bundle is
                            // passed on as null; parse errors are logged and answered as an error.
                            if (androidParam.containsKey("page")) {
                                String page = androidParam.getString("page");
                                if (page != null) {
                                    action.jumpTo(page, androidParam.getJSONObject("bundle"));
                                }
                            }
                        }
                        // This runs whether or not a page was opened, so a call without
                        // androidParam still succeeds with null.
                        result.success(null);
                    } catch (Exception e) {
                        Log.d("flutterJumpToPage", e.getMessage());
                        result.error("flutterJumpToPage", e.getMessage(), null);
                    }
                } else if (result != null) {
                    // With null arguments nothing is parsed, but the call is still answered with
                    // success(null).
                    result.success(null);
                }
                break;
            }
            case "trumpet":
                JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(methodCall.arguments));
                // The toast is shown whenever the key exists, even when its value is null or
                // empty; 2000L is passed as the second argument of showToast.
                if (jsonObject.containsKey("title")) {
                    ViewUtil.showToast(jsonObject.getString("title"), 2000L);
                }
                break;
            case "open_room_immediately":
                /** flutter直接进直播房 */
                PageJumpAction.getInstance().createRoom(methodCall.arguments);
                break;
            case "phone_area"://apcatviity的结果返回
                JSONObject jsonObject2 = JSON.parseObject(JSON.toJSONString(methodCall.arguments));
                if (jsonObject2.containsKey("areaCode")) {
                    String areaCode = jsonObject2.getString("areaCode");
                    String countryCode = jsonObject2.getString("countryCode");
                    // Both codes must be non-empty and an activity must be current, or nothing is
                    // set.
                    if (!TextUtils.isEmpty(areaCode)
                            && !TextUtils.isEmpty(countryCode)
                            && AppInfoProviderProxy.getCurrentActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("areaCode", areaCode);
                        intent.putExtra("countryCode", countryCode);

                        // setResult only records the outcome; the activity's caller receives
                        // areaCode and countryCode when that activity finishes.
                        AppInfoProviderProxy.getCurrentActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
