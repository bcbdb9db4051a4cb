package com.example.liquidglass;

/**
 * Colour fringes at the glass edge: the red and blue channels are drawn shifted by strength
 * pixels.
 */
public final class ChromaticAberrationEffect {

    public enum PerformanceMode {
        KOTLIN,
        NATIVE
    }

    public boolean enabled = true;
    public float strength = 1.5F;
    public PerformanceMode mode = PerformanceMode.NATIVE;
}
