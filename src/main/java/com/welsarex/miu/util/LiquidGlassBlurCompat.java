/*
 * Holds only a volatile Boolean shared across threads; nothing in this class sets it.
 */
package com.welsarex.miu.util;

public abstract class LiquidGlassBlurCompat {

    /** 缓存的检测结果，尚未检测时为 null */
    public static volatile Boolean supported;
}
