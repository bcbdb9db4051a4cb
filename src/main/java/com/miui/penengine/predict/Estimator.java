/*
 * Marker interface with no methods; EstimateEngine uses it as the declared type of its predictor.
 */
package com.miui.penengine.predict;

public interface Estimator {
}
