/*
 * Order data that fastjson parses from create-order and query-order responses; PayHalfPresenter
 * copies its ids, state and pay URL into PayHalfModel.
 */
package com.eldedex.tcbasecommon.pay.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private final static long serialVersionUID = -3404532771435930167L;
    public String payFormUrl;
    public int payState;
    public String orderId;
    public String tradeNo;
    public String signString;
    public String price;
}
