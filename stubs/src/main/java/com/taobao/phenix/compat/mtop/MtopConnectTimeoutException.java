// Stand-in for the Phenix Mtop loader exception of the same name (not served); thrown by MtopHttpLoader.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopConnectTimeoutException extends IOException {
    public MtopConnectTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
