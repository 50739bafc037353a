// Stand-in for the Phenix Mtop "indifferent" loader exception (not served): any other failure, with an extra code
// (the HTTP status for a bad response, -200 when there is no network).
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopIndifferentException extends IOException {
    private final int extraCode;

    public MtopIndifferentException(int extraCode, String message, Throwable cause) {
        super(message, cause);
        this.extraCode = extraCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
