/*
 * Has no fields; toString returns the same fixed literal for every instance, not live values.
 */
package com.eldedex.tcbasecommon.bean;

import java.util.HashMap;

public class TCRoomCharacter {

    public TCRoomCharacter() {
        new HashMap<>();
    }

    @Override
    public String toString() {
        return "TCRoomCharacter{id='null', avatar='null', nickName='null', characterType=0, characterState=0, followerCount=0, index=0}";
    }
}
