package com.eldedex.tcbasecommon.bean;

// 目前 EnterRoomResultBean 与 CreateRoomResultBean 拥有相同的数据结构，因此直接继承
public class EnterRoomResultBean extends CreateRoomResultBean {
}
