package com.youku.android.mix2;

/**
 * Told by {@link OPRMixImpl} when a mix view or element is selected and when the engine reports a mix error.
 */
public interface OPRMixListener {

    void onMixViewSelect(int viewId, int value);

    void onMixErrorReport(int errorCode);

    void onMixViewSelectElement(int viewId, int elementId);
}
