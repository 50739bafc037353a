package com.youku.android.barrage;

/**
 * One small barrage of a fireworks effect ({@link OPRBarrageFireworks#thinBarrages}); the engine fills it natively.
 */
public class OPRThinBarrage {
}
