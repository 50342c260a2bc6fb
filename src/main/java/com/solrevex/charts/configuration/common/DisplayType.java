package com.solrevex.charts.configuration.common;

/**
 * Display types available for charts.
 *
 */
public enum DisplayType {

    /**
     * For regular charts.
     */
    REGULAR,

    /**
     * For polar charts.
     */
    POLAR,

    /**
     * For radar charts.
     */
    RADAR
}
