/*
 * Fieldless type whose constructor only builds a discarded full-frame position.
 */
package com.youku.android.image_editor;

public class OPRIEImageText
{
    public OPRIEImageText()
    {
        OPRIEPosition pos = new OPRIEPosition(0,0,1,1);
    }
}
