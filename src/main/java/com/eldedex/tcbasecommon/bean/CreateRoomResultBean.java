/*
 * Serializable holder of room and club ids and titles plus raw JSON; EnterRoomResultBean extends
 * it.
 */
package com.eldedex.tcbasecommon.bean;

import java.io.Serializable;

public class CreateRoomResultBean implements Serializable {
    public String rawJSONString;

    public long roomId;
    public String roomTitle;
    public long clubId;
    public String clubTitle;

}
