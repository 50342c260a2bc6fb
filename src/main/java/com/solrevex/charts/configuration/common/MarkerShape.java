package com.solrevex.charts.configuration.common;

/**
 * Different marker for charts.
 *
 */
public enum MarkerShape {
    /**
     * Declaration order defines ordinal() and the order of values().
     */
    CIRCLE,
    SQUARE,
    DIAMOND,
    TRIANGLE,
    TRIANGLE_DOWN
}
