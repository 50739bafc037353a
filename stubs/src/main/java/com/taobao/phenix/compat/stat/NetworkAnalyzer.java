// Stand-in for the Phenix network-failure analyzer interface (not served): classifies loader exceptions and names
// the extra keys that carry connection details.
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    boolean isCertificateException(Throwable throwable);

    boolean isConnectTimeoutException(Throwable throwable);

    boolean isIndifferentException(Throwable throwable);

    boolean isInvalidHostException(Throwable throwable);

    boolean isInvalidUrlException(Throwable throwable);

    boolean isNoNetworkException(Throwable throwable);

    boolean isReadTimeoutException(Throwable throwable);

    String keyOfCdnIpPort();

    String keyOfConnectType();

    String keyOfFirstData();

    String keyOfHitCdnCache();

    String keyOfResponseCode();

    String keyOfSendBefore();
}
