/*
 * Collects shared constants: string keys for each kind of device data, plus one executor and a
 * default string. Interface fields are implicitly public, static and final, so every class that
 * refers to these gets the same values and the same executor. The executor is created when the
 * interface is first initialized.
 */
package com.youku.limitedinfo.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface Constant {
    String EX_SD = "exSD";
    String ROOT_DIR = "rootDir";
    
    String IMEI = "imei"; //imei
    String MEID = "meid"; //meid
    String ANDROID_ID = "android_id"; //androidId
    String SUBSCRIBER_ID = "subscriberId"; //subscriberId
    String SERIAL = "serial"; //serial
    String SIM_SERIAL_NUMBER = "simSerialNumber"; //SIM卡序列号
    
    String INSTALLED_APPLICATIONS = "installedApplications"; //拿到所有应用
    String INSTALLED_PACKAGES = "installedPackages"; //拿到所有包
    
    String SSID = "SSID"; //ssid
    String BSSID = "BSSID"; //bssid
    String MAC_ADDRESS = "macAddress"; //mac
    String WIFI_ROUTER_MAC = "wifiRouterMac"; //wifi路由器mac
    
    String LINE_1_NUMBER = "line1Number"; //手机号
    
    String SECURE = "secure"; //secure Setting
    String ALL_CELL_INFO = "allCellInfo"; //所有基站信息
    String CELL_LOCATION = "cellLocation"; //基站定位
    
    /**
     * Holds one worker thread, so submitted tasks run one at a time in the order they were
     * submitted. It is never shut down here, so its thread stays alive for the life of the
     * process.
     */
    ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    
    String DEFAULT_STRING = "";
}
