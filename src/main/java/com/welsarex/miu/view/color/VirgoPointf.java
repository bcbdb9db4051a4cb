/*
 * A mutable x and y pair in view pixels, used as the centre of the selector ring.
 */
package com.welsarex.miu.view.color;

public class VirgoPointf {
    public float x;
    public float y;
}
