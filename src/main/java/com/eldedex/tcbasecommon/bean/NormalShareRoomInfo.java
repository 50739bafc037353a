/*
 * Parses a reserve-room JSON object into a serializable share-page record and wraps it in a Bundle
 * under the key "shareroom". The factory fills fields through ParserJsonHelper defaults, formats
 * the start time as hours and minutes, reads the club title from a nested object, and keeps up to
 * four guests built by NormalShareSpeakInfo. isReserved later reads the parsed state.
 */
package com.eldedex.tcbasecommon.bean;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.eldedex.tcbasecommon.utils.ParserJsonHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 普通版本分享页具体某一场的信息。
 */
public class NormalShareRoomInfo implements Serializable {

    public int scheduleId;
    public String mRoomTitle;
    public String reserveRoomStartTime;
    public boolean mIsPayRoom;
    public boolean mIsReserveRoom;
    public String price;
    public String mRoomId;
    public int state;

    public String mClubName;
    public String reserveIntro;

    public List<NormalShareSpeakInfo> speaks;

    public String des;

    public static Bundle createReserveShareRoomInfo(JSONObject json) {
        Bundle bundle = new Bundle();

        NormalShareRoomInfo info = new NormalShareRoomInfo();

        info.scheduleId = ParserJsonHelper.getIntOrDefault(json, "scheduleId", -1);
        info.mRoomTitle = ParserJsonHelper.getStringOrDefault(json, "title", "");

        // A missing startTime, or one that cannot be cast to long, falls back to 0, the epoch,
        // which formats as the epoch's local time (00:00 in UTC).
        long startTime = 0L;
        try {
            Object temp = json.get("startTime");
            if (temp != null) {
                startTime = TypeUtils.castToLong(temp);
            }
        } catch (Exception e) {
            startTime = 0L;
        }

        // SimpleDateFormat uses the default locale and time zone, so the same startTime can show
        // different HH:mm on different devices.
        info.reserveRoomStartTime = new SimpleDateFormat("HH:mm").format(new Date(startTime));
        // Only bizType 1 marks a paid room; any other value, or its absence, gives false.
        info.mIsPayRoom = 1 == ParserJsonHelper.getIntOrDefault(json, "bizType", 0);
        info.price = ParserJsonHelper.getStringOrDefault(json, "payPrice", "");
        // 状态 1 为已预约
        info.state = ParserJsonHelper.getIntOrDefault(json, "state", 0);
        // Every bundle from this factory marks the room as a reserve room, whatever the JSON
        // holds.
        info.mIsReserveRoom = true;

        JSONObject tempObject = null;
        // Exceptions here are swallowed; with no club object mClubName stays null, unlike the
        // other strings, which default to empty.
        try {
            tempObject = json.getJSONObject("club");
        } catch (Exception e) {
        }
        if (tempObject != null) {
            info.mClubName = ParserJsonHelper.getStringOrDefault(tempObject, "title", "");
        }

        info.reserveIntro = ParserJsonHelper.getStringOrDefault(json, "desc", "");
        info.des = "";

        // 最多只显示 4 个嘉宾信息
        info.speaks = new ArrayList<>(4);
        JSONArray jsonArray = null;
        try {
            jsonArray = json.getJSONArray("guestList");
        } catch (Exception e) {
        }
        if (jsonArray != null) {
            // min(4, size) keeps only the first guests; six guests give four entries, and two give
            // two.
            int len = Math.min(4, jsonArray.size());
            for (int i = 0; i < len; i++) {
                tempObject = jsonArray.getJSONObject(i);
                // Null array elements are skipped, so speaks can end up with fewer than len
                // entries.
                if (tempObject != null) {
                    info.speaks.add(NormalShareSpeakInfo.createShareSpeakInfo(tempObject));
                }
            }
        }

        // Receivers must read the same "shareroom" key and cast the value back to
        // NormalShareRoomInfo.
        bundle.putSerializable("shareroom", info);
        return bundle;
    }

    /**
     * True only when state is 1; the parser sets state to 0 when the key is absent.
     */
    public boolean isReserved() {
        return this.state == 1;
    }
}
