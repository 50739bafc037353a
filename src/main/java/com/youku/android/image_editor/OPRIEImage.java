package com.youku.android.image_editor;

import androidx.annotation.Keep;

/*
 * Image Information of the frame
 * DON'T change the structure named OPRIEImage.java
 * Since objects from the structure will be created in native code
 * */
@Keep
public class OPRIEImage {

    public int layer;
    public OPRIEImageBitmap[] bitmaps;
    public OPRIEImageColor[] colors;
    public long imageId = 0L;
    public float alpha = 1.0f;
    public float mix = 0.5f;		        // Image mixing coefficient, used for mixing image
    public float pixelDensity = 1.0f;
    public static final String kOPRAnimationHeartBeat = "kOPRAnimationHeartBeat"; //动画心跳

    public int nbBitmap;
    public int nbAux = 0;	    // It's reserved.

    public OPRIEPosition curPos = new OPRIEPosition(0,0,1,1);

    /**
     * Converts the caller's colors in place. An image converted twice ends up with its channels
     * rotated twice, so convert each image only once.
     */
    public void translateColorsFromARGB2RGBA()
    {
        if(colors == null)
        {
            return;
        }
        for(int i = 0 ; i < colors.length ; i++)
        {
            OPRIEImageColor color = colors[i];
            color.argb = ARGB2RGBA(color.argb);
        }
    }

    public void translateColorsFromRGBA2ARGB()
    {
        if(colors == null)
        {
            return;
        }
        for(int i = 0 ; i < colors.length ; i++)
        {
            OPRIEImageColor color = colors[i];
            color.argb = RGBA2ARGB(color.argb);
        }
    }

    /**
     * Moves alpha from the top byte to the bottom byte. For example, 0x80FF0000 becomes
     * 0xFF000080. The two parts never overlap, so + acts as a bitwise OR.
     */
    public int ARGB2RGBA(int color)
    {
        return ((color & 0x00ffffff) << 8) + ((color & 0xff000000) >>> 24);
    }

    /**
     * Inverse of ARGB2RGBA. For example, 0xFF000080 becomes 0x80FF0000 again.
     */
    public int RGBA2ARGB(int color)
    {
        return ((color & 0x000000ff) << 24) + ((color & 0xffffff00) >>> 8);
    }
}
