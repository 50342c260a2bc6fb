package com.solrevex.charts.configuration.common;

/**
 * Axis types available for all axes.
 *
 */
public enum RegularAxisType {

    /**
     * For linear automatic behaviour. No other method is allowed.
     */
    LINEAR_AUTO,

    /**
     * For linear behaviour. logarithmic is not allowed.
     */
    LINEAR,

    /**
     * For categorical behaviour. logarithmic is not allowed.
     */
    CATEGORY,

    /**
     * For timestamp behaviour. logarithmic is not allowed.
     */
    DATETIME
}
