package com.melvaro.android.flutter.biz.deviceinfo;

import com.youku.mtop.common.SystemInfo;

/**
 * DeviceInfoChannel reads params from this class after calling toString().
 */
public class DeviceInfo extends SystemInfo {
}
