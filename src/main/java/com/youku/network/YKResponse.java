/*
 * Carries one call's result, from HTTP or Mtop, and gives HttpRequestManager.handleResponse its
 * verdict. isSuccess decides the outcome, while getError, getErrorCode and getErrorMsg explain a
 * failure.
 */
package com.youku.network;

import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import com.youku.network.config.YKErrorConstants;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class YKResponse {
	public int ykErrorCode = 0;

	public Throwable error;

	public int responseCode = -1;

	public String desc; // 错误描述

	public byte[] bodyBytes; // http body
	public Map<String, List<String>> headers; // 头

	public MtopResponse mtopResponse; // MTOP 回包

	public StatisticData statisticData;

	/** 获取throwable */
	public Throwable getError() {
		// A negative responseCode with no error builds a Throwable from the code and desc and
		// stores it, so later calls return the same one.
		if (error == null && responseCode < 0) {
			error = new Throwable(String.format("Netowrk SDK error: %d, %s", responseCode, desc));
		}
		return error;
	}

	public int getErrorCode() {
		// A negative SDK code wins. For example, ykErrorCode -5 with responseCode 200 returns -5,
		// while ykErrorCode 0 returns the HTTP code.
		if (ykErrorCode < 0) { // sdk错误优先
			return ykErrorCode;
		}
		return responseCode;
	}

	public String getErrorMsg() {
		String msg = YKErrorConstants.errorMessages.get(ykErrorCode);
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		return msg;
	}

	/** 是否成功 */
	public boolean isSuccess() {
		// Checks run in order. An Mtop response decides alone; next, any ykErrorCode with an entry
		// in the message table fails; then a responseCode of 0 or below, including the default -1,
		// fails. Any positive HTTP code, even 500, counts as success here.
		if (mtopResponse != null) {
			return mtopResponse.isApiSuccess();
		}
		if (YKErrorConstants.errorMessages.get(ykErrorCode) != null) {
			return false;
		}
		if (responseCode <= 0) {
			return false;
		}
		return true;
	}

	@Override public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("YKResponse{");
		builder.append("ykErrorCode=");
		builder.append(ykErrorCode);
		builder.append(", ykErrorMsg='");
		builder.append(getErrorMsg());
		builder.append('\'');
		builder.append(", error=");
		builder.append(error);
		builder.append(", responseCode=");
		builder.append(responseCode);
		builder.append(", desc='");
		builder.append(desc);
		builder.append('\'');
		builder.append(", bytedata=");
		// The body bytes are decoded with the platform default charset.
		builder.append(bodyBytes == null ? "Null" : new String(bodyBytes));
		builder.append(", connHeadFields=");
		builder.append(headers);
		builder.append(", statisticData=");
		builder.append(statisticData);
		builder.append('}');
		return builder.toString();
	}
}
