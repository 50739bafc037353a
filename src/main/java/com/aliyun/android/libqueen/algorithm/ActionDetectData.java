package com.aliyun.android.libqueen.algorithm;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * An action detection result as the engine hands it back: the threshold it was detected with and the score of
 * each action type id found (filled by the engine).
 */
@Keep
public class ActionDetectData {

    private final float mThreshold;
    private final HashMap<Integer, Float> mScoreMap = new HashMap<>();

    public ActionDetectData(float v) {
        mThreshold = v;
    }

    public HashMap<Integer, Float> getScoreMap() {
        return mScoreMap;
    }
}
