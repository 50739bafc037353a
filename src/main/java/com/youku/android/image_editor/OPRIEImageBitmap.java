/*
 * Plain data record for one bitmap of an image, marked @Keep so its names survive code shrinking.
 * The full constructor fills size, pixel bytes, screen position and descriptor id. clipPosition
 * stays at the full 0-1 rectangle, and the flags keep their defaults.
 */
package com.youku.android.image_editor;

import androidx.annotation.Keep;

@Keep
public class OPRIEImageBitmap
{
    public OPRIEImageBitmap() {

    }

    public OPRIEImageBitmap(int w, int h, byte[] data, float l, float t, float r, float b, int id) {
        width = w;
        height = h;
        this.data = data;
        this.position.l = l;
        this.position.t = t;
        this.position.r = r;
        this.position.b = b;
        imageDescriptorId = id;
    }

    public int width;
    public int height;
    public byte[] data;

    public OPRIEPosition position = new OPRIEPosition(0,0,1,1); //region in screen, 0-1
    public OPRIEPosition clipPosition = new OPRIEPosition(0,0,1,1);//region in bitmap, 0-1

    public int imageDescriptorId = 0;
    public boolean isPremultiplied;
    public boolean supportRhythm;
    public int orientation;
    public int layer;
    public int subLayer;
};
