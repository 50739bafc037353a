/*
 * Network interceptor that passes every request and callback straight through, except that on each
 * response code it looks for a rule-tracking header and hands its first value to NobelManager
 * before forwarding. The wrapped Callback delegates data and finish events unchanged to the
 * chain's own callback.
 */
package com.youku.nobelsdk.inteceptor;

import android.text.TextUtils;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.youku.nobelsdk.NobelManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class NobelNetworkInterceptor implements Interceptor {

  @Override
  public Future intercept(Chain chain) {
    // The request passed on is the one built from chain.request() by the chained calls; the
    // anonymous callback replaces the chain's callback and relays to it.
    return chain.proceed(chain.request().j().a(),
        new Callback() {
          @Override
          public void onDataReceiveSize(int totalSize, int recvSize, ByteArray data) {
            chain.callback().onDataReceiveSize(totalSize, recvSize, data);
          }

          @Override
          public void onFinish(DefaultFinishEvent finishEvent) {
            chain.callback().onFinish(finishEvent);
          }

          @Override
          public void onResponseCode(int code, Map<String, List<String>> headers) {
            // With no headers there is nothing to parse, so the code is forwarded at once.
            if (headers == null || headers.size() == 0){
              chain.callback().onResponseCode(code, headers);
              return;
            }

            // 解析相关规则返回
            String mtopHeaderKey = "MTOP-nobel-track";
            // The header key is tried first as written and then in lower case; if neither is
            // present the key becomes empty and the update is skipped.
            if (!headers.containsKey("MTOP-nobel-track")){
              if (!headers.containsKey("MTOP-nobel-track".toLowerCase())){
                mtopHeaderKey = "";
              }else{
                mtopHeaderKey = "MTOP-nobel-track".toLowerCase();
              }
            }

            if (!TextUtils.isEmpty(mtopHeaderKey)) {
              List<String> serverList = headers.get(mtopHeaderKey);
              if (null != serverList && serverList.size() > 0) {
                // Only the first value of the header is used; further values are ignored.
                String serverHeader = serverList.get(0);
                NobelManager.getInstance().updateServerMap(serverHeader);
              }
            }
            // The response code is forwarded whether or not a header was found, so downstream
            // handling never depends on the update.
            chain.callback().onResponseCode(code, headers);
          }
        });
  }
}
