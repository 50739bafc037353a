/*
 * Order state the presenter keeps between creating an order, opening its pay page and querying its
 * outcome.
 */
package com.eldedex.tcbasecommon.pay.mvp;

public class PayHalfModel {
    public int payState;
    public String tradeNo;
    public String orderId;
    public String payFormUrl;

}
