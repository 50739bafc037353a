/*
 * Width, height and JPEG bytes of one encoded preview image.
 */
package com.youku.saosao.ar.datatype;

public class Img {
    public int width;
    public int height;
    public byte[] jpegData;
}
