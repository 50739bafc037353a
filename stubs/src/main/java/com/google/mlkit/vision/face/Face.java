// Stand-in for ML Kit's Face (not served): a detected face's bounds and head angles.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class Face {
    private final Rect boundingBox;
    private final float headEulerAngleZ;

    Face(Rect boundingBox, float headEulerAngleZ) {
        this.boundingBox = boundingBox;
        this.headEulerAngleZ = headEulerAngleZ;
    }

    /** The face's bounds in the upright image's pixels. */
    @NonNull
    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Pitch; the stand-in detector does not estimate it, so it is 0. */
    public float getHeadEulerAngleX() {
        return 0f;
    }

    /** Yaw; the stand-in detector does not estimate it, so it is 0. */
    public float getHeadEulerAngleY() {
        return 0f;
    }

    /** Roll in degrees: the tilt of the face region's long axis from vertical. */
    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }
}
