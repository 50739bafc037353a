package com.youku.android.mix2;

/**
 * The mix (interactive video) calls the player side makes on a mix implementation.
 */
public interface IOPRMixEvent {

    void SetMixListener(OPRMixListener listener);

    void initMix(String surfaceId);

    void changeModeMix(int mode, String surfaceId);

    void finiMix();

    void updateMix(String surfaceId);

    void updateSceneMix(String sceneInfo);

    void clickMix(float x, float y);

    void slideMix(float start_x, float start_y, float end_x, float end_y, int timeInMs);

    void fillImageMix(String imageData, int imageMode);
}
