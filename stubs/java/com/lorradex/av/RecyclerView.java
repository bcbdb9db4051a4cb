// Stand-in for a renamed piece of the Pangle/CSJ ad SDK (com.lorradex.*), which no registry serves.
package com.lorradex.av;

/** A list whose b() describes its state for logs. */
public class RecyclerView {
    private final String state;

    public RecyclerView(String state) {
        this.state = state;
    }

    public String b() {
        return state;
    }
}
