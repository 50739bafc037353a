/*
 * Serializable pair of a room id and its from string.
 */
package com.eldedex.tcbasecommon.bean;

import java.io.Serializable;

/**
 * 房间信息
 */
public class Session implements Serializable {
    public long roomId;
    //房间页面的来源
    public String from;
}
