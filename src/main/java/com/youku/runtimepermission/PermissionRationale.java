/*
 * Maps Android permission names to Chinese rationale texts, filled once in a static block when the
 * class loads. Each text is a String.format template whose single %s takes the same app name.
 * Permissions in one group share one text.
 */
package com.youku.runtimepermission;

import java.util.HashMap;

public class PermissionRationale {
  /**
   * get returns null both for a key mapped to null and for an absent key. Only containsKey tells a
   * listed permission without text from an unlisted one.
   */
  public static HashMap<String, String> rationales = new HashMap<String, String>();
  
  static {
    // Contacts, body-sensor and SMS permissions are keys with null text.
    rationales.put("android.permission.WRITE_CONTACTS", null);
    rationales.put("android.permission.GET_ACCOUNTS", null);
    rationales.put("android.permission.READ_CONTACTS", null);
    // The phone text cites device, carrier network and phone-number checks for account safety. It
    // is shared by seven permissions, voicemail included.
    rationales.put("android.permission.READ_CALL_LOG", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.READ_PHONE_STATE", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.CALL_PHONE", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.WRITE_CALL_LOG", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.USE_SIP", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.PROCESS_OUTGOING_CALLS", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    rationales.put("com.android.voicemail.permission.ADD_VOICEMAIL", String.format("为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许%s获取电话权限。", new Object[] { "妙鸭" }));
    // Read and write calendar share a text about reminders for booked live shows and programmes.
    rationales.put("android.permission.READ_CALENDAR", String.format("为了实现正常预约直播或节目播出，并提醒您，请您允许%s获取日历权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.WRITE_CALENDAR", String.format("为了实现正常预约直播或节目播出，并提醒您，请您允许%s获取日历权限。", new Object[] { "妙鸭" }));
    // Camera text covers scanning codes and shooting videos and photos to upload.
    rationales.put("android.permission.CAMERA", String.format("为了实现扫码、拍摄视频和照片并上传，请您允许%s获取相机权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.BODY_SENSORS", null);
    // Fine and coarse location share a text about nearby news, videos and cinema suggestions.
    rationales.put("android.permission.ACCESS_FINE_LOCATION", String.format("为了实现获取您所在地附近的资讯、视频、电影院推荐，请您允许%s获取地理位置权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.ACCESS_COARSE_LOCATION", String.format("为了实现获取您所在地附近的资讯、视频、电影院推荐，请您允许%s获取地理位置权限。", new Object[] { "妙鸭" }));
    // Storage read and write share a text about caching images and video to cut data use.
    rationales.put("android.permission.READ_EXTERNAL_STORAGE", String.format("为了实现图片或视频的缓存和取用，降低流量消耗，请您允许%s获取存储权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.WRITE_EXTERNAL_STORAGE", String.format("为了实现图片或视频的缓存和取用，降低流量消耗，请您允许%s获取存储权限。", new Object[] { "妙鸭" }));
    // Microphone text covers matching recorded video with audio.
    rationales.put("android.permission.RECORD_AUDIO", String.format("为了实现录制视频与音频匹配，请您允许%s获取麦克风权限。", new Object[] { "妙鸭" }));
    rationales.put("android.permission.READ_SMS", null);
    rationales.put("android.permission.RECEIVE_WAP_PUSH", null);
    rationales.put("android.permission.RECEIVE_MMS", null);
    rationales.put("android.permission.RECEIVE_SMS", null);
    rationales.put("android.permission.SEND_SMS", null);
    rationales.put("android.permission.READ_CELL_BROADCASTS", null);
  }
}
