/*
 * Provides the network debug channel: it keeps a table of mock responses keyed by API name, filled
 * by messages given to receiveData, and installs a NetworkChannel$1 interceptor when the debug
 * connection comes up. The interceptor reads that table through getMockResponse and uses
 * getHttpDate when a Date is missing. ributDidFailConnect drops the interceptor so a later connect
 * builds a new one.
 */
package com.youku.ribut.channel.network;

import android.os.Build;
import android.text.TextUtils;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.ribut.api.AliRibutChannelInterface;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.network.bean.MockDataBean;
import com.youku.ribut.channel.network.constans.MtopGateways;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NetworkChannel implements AliRibutChannelInterface {

    /**
     * Maps API name to mock body; receiveData writes it while interceptor callbacks read it, hence
     * the synchronized wrapper.
     */
    public Map<String, String> mockResponses = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Non-null only between ributDidConnect and ributDidFailConnect.
     */
    public Interceptor interceptor;

    /**
     * Each construction adds these entries to the MtopGateways collections; the interceptor checks
     * ignoredApis to skip that API.
     */
    public NetworkChannel() {

        MtopGateways.gatewayHosts.add("pre-api.gateway.example");
        MtopGateways.gatewayHosts.add("api.gateway.example");
        MtopGateways.gatewayHosts.add("daily-api.gateway.example");
        MtopGateways.gatewayHosts.add("img.cdn.example");

        MtopGateways.ignoredApis.add("mtop.taobao.etest.walletmqtask.resultsubmit");
    }

    /**
     * Never returns null: a null map, a missing key or an empty mock all give "", which callers
     * test with TextUtils.isEmpty.
     */
    public static String getMockResponse(NetworkChannel channel, String apiName) {
        Map<String, String> responses = channel.mockResponses;
        String mockResponse = responses != null ? responses.get(apiName) : "";
        return !TextUtils.isEmpty(mockResponse) ? mockResponse : "";
    }

    public String getHttpDate() {
        final Date date = new Date(System.currentTimeMillis());
        // English day and month names in GMT keep the result independent of the device locale and
        // time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    @Override
    public void receiveData(JSONObject data) {
        if (data == null) {
            return;
        }
        final MockDataBean mockDataBean = JSON.parseObject(data.toJSONString(), MockDataBean.class);
        if (mockDataBean == null) {
            return;
        }
        // A mock event with mocking enabled stores its mock data under its API name, replacing any
        // earlier entry, and with mocking disabled removes it; a delete-all event empties the
        // table, and other events change nothing.
        if (mockDataBean.isMockEvent()) {
            synchronized (this) {
                if (mockDataBean.enableMock()) {
                    mockResponses.put(mockDataBean.getApiName(), mockDataBean.getMockData());
                } else {
                    mockResponses.remove(mockDataBean.getApiName());
                }
            }
        } else if (mockDataBean.isDeleteAllEvent()) {
            synchronized (this) {
                if (mockResponses != null) {
                    mockResponses.clear();
                }

            }
        }
    }

    @Override
    public void ributDidConnect() {
        if (interceptor == null) {
            // Created and passed to InterceptorManager.a only when no interceptor exists, so
            // reconnecting does not add a second one.
            interceptor = new NetworkChannel$1(this);
            InterceptorManager.a(interceptor);
        }

        String brandName = "";
        try {
            // Read inside a try so a failure leaves the brand empty and the device message is
            // still sent.
            brandName = Build.BRAND;
        } catch (Exception e) {
        }

        // 发送设备信息，上报当前使用设备
        String ributDevice = "{\n" +
                "  \"channel\":\"device\",\n" +
                "  \"message\":{\n" +
                "    \"device\":\"" + brandName + "\"\n" +
                "  }\n" +
                "}";
        AliRibutManager.getInstance().sendMessage(ributDevice);
    }

    @Override
    public void ributDidFailConnect() {

        if (interceptor != null) {
            // The interceptor is handed to InterceptorManager.b and cleared, so the next
            // ributDidConnect creates a fresh one.
            InterceptorManager.b(interceptor);
            interceptor = null;
        }
    }

}
