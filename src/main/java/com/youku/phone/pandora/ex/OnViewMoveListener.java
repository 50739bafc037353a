package com.youku.phone.pandora.ex;

public interface OnViewMoveListener {

    /**
     * Receives the pointer's raw position and the offset since the last move.
     */
    void onMove(int pointerX, int pointerY, int offsetX, int offsetY);

}
