/*
 * Per-process session id: a random UUID as 32 lowercase hex digits with no dashes, fixed when the
 * class loads.
 */
package com.efs.sdk.base.core.util;

import java.util.UUID;

public class SessionId {
    public static final String sessionId;

    static {
        UUID randomUUID = UUID.randomUUID();
        sessionId = randomUUID.toString().toLowerCase().replace("-", "");
    }
}
