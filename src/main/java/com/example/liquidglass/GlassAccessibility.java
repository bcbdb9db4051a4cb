/*
 * Provides one shared GlassAccessibility instance through INSTANCE; the class has no other
 * members.
 */
package com.example.liquidglass;

public final class GlassAccessibility {

    public static final GlassAccessibility INSTANCE = new GlassAccessibility();
}
