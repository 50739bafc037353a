package com.youku.android.image_editor;

public class OPRIEImageColor
{
    /**
     * The insert, clip, mix and overlay calls reorder this value to 0xRRGGBBAA in place.
     */
    public int argb;		// 4x8-bit mixed color: 0xAARRGGBB
}
