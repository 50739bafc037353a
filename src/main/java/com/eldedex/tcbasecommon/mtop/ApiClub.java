/*
 * Exposes AbsApi's sendRequest through one shared instance, reached via ApiFactory, and holds
 * room-creation error codes, each paired with the message shown to the user.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiClub extends AbsApi {

    public ApiClub() {
    }

    public static final class SingletonHolder {
        public static final ApiClub instance = new ApiClub();
    }
    public interface Response {
        //创建房间，标题不合法
        String CREATE_ROOM_TITLE_ILLEGAL_ERROR_CODE = "00209";
        String CREATE_ROOM_TITLE_ILLEGAL = "房间创建失败，请修改房间标题";

        //创建房间，所选的小组无效
        String CREATE_ROOM_INVALID_CLUB_ERROR_CODE = "00210";
        String CREATE_ROOM_INVALID_CLUB = "房间创建失败，所选的小组不存在";

        String GENERAL_ERROR_MSG = "哎呀，貌似遇到点问题...请再试一次吧！";
    }

}
