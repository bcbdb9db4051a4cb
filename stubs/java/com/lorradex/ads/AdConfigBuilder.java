// Stand-in for a renamed piece of the Pangle/CSJ ad SDK (com.lorradex.*), which no registry serves.
package com.lorradex.ads;

/** Builds the id and type of one ad unit. */
public class AdConfigBuilder {
    public int id;
    public Class type;

    public static AdConfigBuilder newBuilder() {
        return new AdConfigBuilder();
    }

    public AdConfigBuilder withId(int id) {
        this.id = id;
        return this;
    }

    public AdConfigBuilder withType(Class type) {
        this.type = type;
        return this;
    }
}
