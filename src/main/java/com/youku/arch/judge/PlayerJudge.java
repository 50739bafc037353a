package com.youku.arch.judge;

import java.util.UUID;

/**
 * The player's white-screen check: each check started gets its own trace id, which the engine
 * keeps so the check's later reports can be joined to it.
 */
public class PlayerJudge {
    public static volatile String lastTraceId;

    public static String startPlayerWhiteScreenCheck() {
        lastTraceId = UUID.randomUUID().toString();
        return lastTraceId;
    }
}
