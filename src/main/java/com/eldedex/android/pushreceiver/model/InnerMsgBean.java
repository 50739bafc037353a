package com.eldedex.android.pushreceiver.model;

/**
 * innerMsgBean
 */

public class InnerMsgBean {
}
