/*
 * Picks a transport for one YKRequest and hides it behind a CallProxy. Builder.build chooses the
 * call type from the network SDK switch, the URL's port and host, and CallRuleStrategy, then
 * creates the matching call. It runs the request filter on the request before handing that request
 * to the call. The built YKNetwork forwards syncCall, asyncCall, asyncUICall and cancel to the
 * proxy.
 */
package com.youku.network;

import android.os.Looper;
import android.text.TextUtils;

import com.youku.httpcommunication.NetworkHelper;
import com.youku.network.call.BaseCall;
import com.youku.network.call.Call;
import com.youku.network.call.CallProxy;
import com.youku.network.call.CallWrapper;
import com.youku.network.call.MTopCall;
import com.youku.network.call.NetworkCall;
import com.youku.network.call.OkHttpCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.network.filter.Filter;
import com.youku.network.filter.RequestFilter;
import com.youku.network.strategy.CallRuleStrategy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class YKNetwork implements Call{

	public CallProxy callProxy;
	public Filter filter = new RequestFilter<>();
	public YKRequest request;

	/**
	 * Runs r synchronously on the calling thread; the two thread lookups do not change what
	 * happens.
	 */
	public final void runTask(Runnable r) {
		Thread.currentThread();
		Looper.getMainLooper().getThread();
		r.run();
	}

	@Override public void asyncCall(final Callback callback) {
		runTask(new Runnable() {
			@Override public void run() {
				callProxy.asyncCall(callback);
			}
		});
	}

	@Override public void asyncUICall(final Callback callback) {
		runTask(new Runnable() {
			@Override public void run() {
				callProxy.asyncUICall(callback);
			}
		});
	}

	/**
	 * Replaces any earlier proxy. build relies on this having run before it reads callProxy.
	 */
	public void setCall(BaseCall call) {
		this.callProxy = new CallProxy(call);
	}

	@Override public void cancel() {
		callProxy.cancel();
	}

	@Override public YKResponse syncCall() {
		return callProxy.syncCall();
	}

	public static class Builder {
		public YKRequest request = new YKRequest();
		public YKNetworkConfig.CallType callType = null;

		public YKNetwork build() {
			YKNetwork network = new YKNetwork();
			network.request = request;
			if (callType == null) {
				String url = request.url;
				// The SDK switch is read once per process: the value and the checked flag are set
				// together under the class lock, so later builds skip NetworkHelper.
				if (!YKNetworkConfig.networkSdkChecked) {
					synchronized (YKNetworkConfig.class) {
						if (!YKNetworkConfig.networkSdkChecked) {
							YKNetworkConfig.networkSdkEnabled = NetworkHelper.isNetworkSdkEnabled();
							YKNetworkConfig.networkSdkChecked = true;
						}
					}
				}
				YKNetworkConfig.CallType type;
				if (!YKNetworkConfig.networkSdkEnabled) {
					type = YKNetworkConfig.CallType.OKHTTP;
				} else if (TextUtils.isEmpty(url)) {
					type = YKNetworkConfig.callType;
				} else {
					// a non-default port always goes through OkHttp
					boolean customPort = false;
					try {
						int port = new URL(url).getPort();
						customPort = port != -1 && port != 80;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					if (customPort) {
						type = YKNetworkConfig.CallType.OKHTTP;
					} else {
						boolean knownHost = false;
						try {
							String host = new URL(url).getHost();
							if (!TextUtils.isEmpty(host)) {
								// The host must equal a listed host exactly; a subdomain does not
								// match.
								for (String s : NetworkHelper.networkSdkHosts) {
									if (host.equals(s)) {
										knownHost = true;
										break;
									}
								}
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						type = knownHost ? YKNetworkConfig.CallType.NETWORKSDK : YKNetworkConfig.callType;
					}
				}
				callType = type;
				// The strategy has the final say over the type chosen above.
				callType = CallRuleStrategy.getCallType(null, callType);
			}
			Objects.toString(callType);
			String url = request.url;

			switch (callType) {
				case NETWORKSDK:
					network.setCall(new NetworkCall());
					break;
				case OKHTTP:
					network.setCall(new OkHttpCall());
					break;
				case MTOP:
					network.setCall(new MTopCall());
					break;
				default:
			}

			// The filter runs before setRequest, so the call and its wrapper see the filtered
			// request.
			network.filter.doFilter(network.request);

			CallProxy proxy = network.callProxy;
			proxy.call.setRequest(network.request);
			proxy.callWrapper = new CallWrapper(proxy.call);

			return network;
		}

	}
}
