/*
 * Holds the settings for one outgoing request: URL, method, timeouts, headers, params, body,
 * extras and hints, plus the Mtop API fields. Defaults are GET, UTF-8, priority 2, 10*1000 for
 * each timeout, two retries and a body of {}.
 */
package com.youku.network;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

public class YKRequest {
	public String url;
	public int connectTimeout = 10*1000;
	public int readTimeout = 10*1000;
	public String method = "GET";
	public String charset = "UTF-8";
	public boolean cacheEnabled = true;
	public int priority = 2;
	/**
	 * A HashMap, so a second put under the same header name replaces the first value.
	 */
	public Map<String, String> headers = new HashMap<>();
	public Map<String, String> params = new HashMap<>();
	public String body = "{}";
	public Map<String, String> extras = new HashMap<>();
	public Map<String, String> hints = new HashMap<>();
	public int retryTimes = 2;
	/** Mtop Request: the API and its version */
	public String apiName;
	public String apiVersion = "1.0";
	public int mtopConnectTimeout = 10*1000;
	public int mtopReadTimeout = 10*1000;
	public MethodEnum mtopMethod = MethodEnum.GET;
	public int mtopRequestType = -1;

}
