package com.youku.phone.pandora.ex;

public interface OnViewMoveListener {

    /**
     * Receives one movement step as x/y deltas plus x/y velocities.
     */
    void onMove(int deltaX, int deltaY,int xVelocity, int yVelocity);

}
