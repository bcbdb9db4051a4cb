/*
 * Shapes for DisplacementMapGenerator.generate, which switches on ordinals, so reordering these
 * constants changes which shape each name selects.
 */
package com.example.liquidglass;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DisplacementMode {
    STANDARD,
    POLAR,
    PROMINENT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DisplacementMode> getEntries() {
        return $ENTRIES;
    }
}
