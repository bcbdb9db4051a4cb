package com.example.liquidglass;

/**
 * How the glass blurs its backdrop: SMART picks box or IIR by size, BOX_BLUR is the plain Java box
 * blur, IIR_GAUSSIAN the native Gaussian.
 */
public enum BlurMethod {
    SMART,
    BOX_BLUR,
    IIR_GAUSSIAN
}
