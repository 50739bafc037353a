/*
 * Empty type with no fields or methods of its own.
 */
package com.youku.android.image_editor;

public class OPRIEImageImage
{
}
