package com.youku.android.argift;

/**
 * What a player asks of the AR gift part: resources by id, a listener, start and stop.
 */
public interface IOPRArGiftEvent {
    void AddArGiftResource(String id, OPRArGiftVideoResource resource);

    void SetArGiftListener(OPRArGiftListener listener);

    void StartArGift(String id);

    void StopArGift(String id);
}
