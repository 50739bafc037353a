package com.youku.service.util;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * App-wide helpers of the Youku service layer.
 */
public class YoukuUtil {
    /** The build's ttid (distribution channel id). */
    public static String getTTID() {
        return AppInfoProviderProxy.getTtid();
    }
}
