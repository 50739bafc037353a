package com.youku.android.fusionad;

/**
 * What the OPR engine asks of a fusion-ad presenter: add, pause, resume, stop and release ad videos by id.
 */
public interface IOPRFusionAdPresenter {

    void AddFusionAdResource(String id, OPRAdVideoResource resource);

    void SetFusionAdListener(OPRFusionAdListener listener);

    void ReleaseFusionAd(String id);

    void PauseFusionAd(String id);

    void ResumeFusionAd(String id);

    void SetPlaySpeed(float speed);

    void SetDebugFlag(boolean debugFlag);

    void StopFusionAdResource(String id, OPRAdVideoResource resource);
}
