/*
 * Empty placeholder type with a no-argument constructor and no fields.
 */
package com.youku.android.image_editor;

public class OPRIEImageAction
{
    public OPRIEImageAction()
    {
        OPRIEPosition rect = new OPRIEPosition(0,0,1,1);
    }
}
