package com.example.liquidglass;

/**
 * Buffers of the Java box blur: the pool of bitmaps and the pixel arrays, resized when the bitmap
 * size changes.
 */
public final class AdvancedFastBlur {
    public final BitmapPool pool = new BitmapPool();
    public int[] pixels;
    public int[] scratch;
    public int bufferSize;
}
