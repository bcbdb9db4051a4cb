/*
 * Abstract base for Kotlin's three-argument function type, adding nothing.
 */
package unnamed;

public abstract class Function3Base implements kotlin.jvm.functions.Function3 {}
