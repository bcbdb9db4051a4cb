// Stand-in for com.thirdparty.core, an outside task library no registry serves.
package com.thirdparty.core;

/** A unit of work that CoreTaskRunner runs. */
public interface CoreTask extends Runnable {
}
