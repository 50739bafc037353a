/*
 * Builds serializable guest entries holding an avatar url and a nickname. The JSONObject factory
 * reads avatarUrl and nickName with empty-string defaults. The TCRoomCharacter factory only checks
 * that its argument is non-null and leaves both fields null. The mock factory returns fixed sample
 * values.
 */
package com.eldedex.tcbasecommon.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.utils.ParserJsonHelper;

import java.io.Serializable;
import java.util.Objects;

/**
 * 普通版本分享页某一场的单个嘉宾信息。
 */
public class NormalShareSpeakInfo implements Serializable {
    // 这两个字段都可能为 null
    public String mHeadUrl;
    public String mNickName;

    public static NormalShareSpeakInfo createShareSpeakInfo(TCRoomCharacter data) {
        NormalShareSpeakInfo ret = new NormalShareSpeakInfo();
        // A null argument throws NullPointerException, so nothing is returned.
        Objects.requireNonNull(data);

        ret.mHeadUrl = null;
        ret.mNickName = null;

        return ret;
    }

    public static NormalShareSpeakInfo createShareSpeakMockInfo() {
        NormalShareSpeakInfo ret = new NormalShareSpeakInfo();
        ret.mHeadUrl = "sdflkaj";
        ret.mNickName = "李明";

        return ret;
    }

    // 缺省值为空字符串
    public static NormalShareSpeakInfo createShareSpeakInfo(@NonNull JSONObject data) {
        NormalShareSpeakInfo ret = new NormalShareSpeakInfo();

        ret.mHeadUrl =  ParserJsonHelper.getStringOrDefault(data, "avatarUrl", "");
        ret.mNickName =  ParserJsonHelper.getStringOrDefault(data, "nickName", "");

        return ret;
    }
}
