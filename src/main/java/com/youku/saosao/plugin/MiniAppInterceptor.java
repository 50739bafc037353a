/*
 * Forwards mini-app QR codes by broadcast: Alipay QR URLs go to one action and content carrying
 * _ariver_appid to another, each with the content as the url extra, after which the scanning
 * activity is finished.
 */
package com.youku.saosao.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.saosao.util.Logger;

public class MiniAppInterceptor extends QrCodeInterceptor {

	@Override
	public boolean intercept(Activity activity, String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}

		try {
			if(content.startsWith("https://qr.alipay.com/")){
				Intent intent = new Intent();
				intent.addFlags(16777216);
				intent.setAction("com.youku.saosao.intent.alipay");
				intent.putExtra("url",content);
				activity.sendBroadcast(intent);
				// Finishing is skipped when the activity is already finishing.
				if(!activity.isFinishing()) {
					activity.finish();
				}
			}else if (!TextUtils.isEmpty(content) && content.contains("_ariver_appid")) {
				String tag = "MiniAppScan";
				Logger.logError(tag, "taobao before");

				Intent intent = new Intent();
				intent.addFlags(16777216);
				intent.setAction("com.youku.miniapp.saosao.intent.taobao");
				intent.putExtra("url", content);
				activity.sendBroadcast(intent);

				Logger.logError(tag, "taobao end");
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}else{
				// Content matching neither case is reported as not handled.
				return false;
			}
			return true;
		} catch (Exception e) {
		}
		// If sending or finishing throws, false is returned even though the broadcast may already
		// have been sent.
		return false;
	}
}
