package com.youku.android.subtitle;

/**
 * The player side of a subtitle: told of its events and errors, and asked for the playback position.
 */
public interface OPRSubtitleCallback {

    void OnSubtitleMsg(int msg, String detail);

    /** The playback position in ms. */
    int GetCurrentPosition();
}
