/*
 * Receives each decoded frame; returning false makes the decoder retry after 5 ms.
 */
package com.youku.android.fusionad;

public interface OPRAdInnerListener {
    boolean CacheFrame(OPRVideoFrame frameItem);
}
