package com.eldedex.tcbasecommon.pay.utils;

import com.eldedex.tcbasecommon.mtop.AbsApi;
import com.eldedex.tcbasecommon.mtop.BasicRequest;

import java.util.HashMap;
import java.util.Map;

public class PayApi extends AbsApi {
    public static volatile PayApi instance;

    /**
     * The second null check under the lock stops two racing threads from each creating an
     * instance.
     */
    public static final PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    /**
     * Creates an order for the product in the room; the answer's model is an OrderInfo (orderId,
     * tradeNo, payState, payFormUrl).
     */
    public void createOrder(String productId, String roomId, BasicRequest.OnResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("roomId", roomId);
        sendRequest("mtop.youku.eldedex.pay.createOrder", params, listener);
    }

    /**
     * Asks for the order's state; the answer's model is an OrderInfo whose payState 3 means paid.
     */
    public void queryOrder(String orderId, String tradeNo, BasicRequest.OnResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("tradeNo", tradeNo);
        sendRequest("mtop.youku.eldedex.pay.queryOrder", params, listener);
    }
}
