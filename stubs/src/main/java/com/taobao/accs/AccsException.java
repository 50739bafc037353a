// Stand-in for the ACCS push-channel SDK (not served): the SDK's checked exception.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
