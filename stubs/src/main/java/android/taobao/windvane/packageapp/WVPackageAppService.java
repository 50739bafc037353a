// Stand-in for the WindVane hybrid SDK (not served): where the package config is plugged in.
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    public static WVPackageAppConfig a;
}
