/*
 * Latest preview frame: its size, the raw NV21 buffer, and separate copies of the luma and chroma
 * planes.
 */
package com.youku.saosao.ar;

public class Frame {
    public byte[] rawData;
    public int width;
    public int height;
    public byte[] yData;
    public byte[] uvData;
}
