/*
 * Lazily builds and caches one OSS client that signs requests with STS credentials. getClient
 * creates it on first use through initClient and, when asked, puts fresh credentials on the
 * existing client. getClient is synchronized, so callers on one instance share a single client.
 */
package com.youku.android.uploader.helper;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class YKOssClient {
    public OSSClient client;

    static {
        try {
            throw null;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("YKUploadSDK", Log.getStackTraceString(e));
        }
    }

    /**
     * If creation fails, client is left null and the exception is rethrown, so the next call tries
     * again. Credentials passed on later calls are ignored unless update is true.
     */
    public synchronized OSSClient getClient(String accessKeyId, String accessKeySecret, String securityToken, boolean update) throws Exception {

        if (client == null) {
            try {
                initClient(accessKeyId, accessKeySecret, securityToken);
            } catch (Exception e) {
                e.printStackTrace();
                client = null;
                throw e;
            }
        }
        // Replaces the credentials on the cached client without building a new one, so connections
        // and settings are kept.
        if (update) {
            OSSStsTokenCredentialProvider credentialProvider =
                    new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            client.updateCredentialProvider(credentialProvider);
        }
        return client;
    }

    public final void initClient(String accessKeyId, String accessKeySecret, String securityToken) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 15000 ms. At most 5 requests run at once, and the SDK retries a failed
        // request up to 2 times. The endpoint is fixed to the one in the string below.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        client = new OSSClient(AppInfoProviderProxy.getAppContext(), "https://oss-cn-shanghai.aliyuncs.com",
                credentialProvider, conf);
    }
}
