// Stand-in for a renamed piece of the Pangle/CSJ ad SDK (com.lorradex.*), which no registry serves.
package com.lorradex.kc;

import android.util.SparseArray;

/** Builds a SparseArray from key/value pairs: b(key) then b(value), repeated; g() builds. */
public final class ao {
    private final SparseArray<Object> array = new SparseArray<>();
    private int key;

    public static ao b() {
        return new ao();
    }

    public ao b(int key) {
        this.key = key;
        return this;
    }

    public ao b(Object value) {
        array.put(key, value);
        return this;
    }

    public SparseArray g() {
        return array;
    }
}
