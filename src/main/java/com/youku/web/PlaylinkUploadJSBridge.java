/*
 * Serves the playlinkUpload page action by parsing name and info from the JSON params and starting
 * a network-detect service through an intent, recording each step and failure with UploaderStats.
 * execute handles parsing and the callback answer, while startNetworkDetect catches its own
 * errors, so a failed service start is only recorded and execute still calls callback.f.
 */
package com.youku.web;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import org.json.JSONObject;

public class PlaylinkUploadJSBridge extends WVApiPlugin {

	@Override
	public boolean execute(String action, String params, WVCallBackContext callback) {
		if ("playlinkUpload".equals(action)) {
			try{
				UploaderStats.commitUploadStat("playlink", "js_execute", "params:" + params);
				JSONObject obj = new JSONObject(params);
				// getString throws when name or info is missing, so either absence lands in the
				// catch below.
				startNetworkDetect(obj.getString("name"), obj.getString("info"));
			}catch(Exception e){
				String stackTraceString;
				// If the stack trace cannot be built, the recorded stat reads exception:null.
				try {
					stackTraceString = Log.getStackTraceString(e);
				} catch (Exception e1) {
					e1.printStackTrace();
					stackTraceString = null;
				}
				UploaderStats.commitUploadStat("playlink", "js_execute_error", "params:" + params + "exception:" + stackTraceString);
				callback.d("{}");
				return true;
			}
			callback.f(new WVResult());
			return true;
		}
		// Any other action returns false because this plugin does not handle it.
		return false;
	}
	
	public final void startNetworkDetect(String prefix, String info){
		try {
			Intent intent = new Intent("com.youku.phone.action.YK_PLAYER_NETWORK_DETECT");
			intent.putExtra("method", 2);
			intent.putExtra("namePrefix", prefix);
			intent.putExtra("infoString", info);
			mContext.startService(intent);
		} catch (Exception e) {
			String stackTraceString;
			try {
				stackTraceString = Log.getStackTraceString(e);
			} catch (Exception e1) {
				e1.printStackTrace();
				stackTraceString = null;
			}
			UploaderStats.commitUploadStat("playlink", "js_execute_startDetect_error", "exception:" + stackTraceString);
			e.printStackTrace();
		}
	}
}
