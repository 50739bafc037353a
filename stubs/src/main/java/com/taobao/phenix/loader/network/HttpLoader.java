// Stand-in for the Phenix network loader interface (not served): downloads the bytes behind a URL.
package com.taobao.phenix.loader.network;

import java.io.IOException;

public interface HttpLoader {
    byte[] load(String url) throws IOException;
}
