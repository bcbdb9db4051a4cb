/*
 * Three accessibility modes for the glass effect; getEntries returns them as a read-only list in
 * declaration order.
 */
package com.example.liquidglass;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GlassAccessibilityMode {
    AUTO,
    FORCE_FULL,
    FORCE_OPAQUE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GlassAccessibilityMode> getEntries() {
        return $ENTRIES;
    }
}
