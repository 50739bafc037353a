package com.melvaro.android.flutter.biz.deviceinfo;

import com.youku.mtop.common.SystemInfo;

/**
 * DeviceInfoChannel reads infoMap from this class after calling toString().
 */
public class DeviceInfo extends SystemInfo {
}
