package com.solrevex.charts.configuration.common;

/**
 * Vertical positions available for alignment.
 *
 *
 */
public enum VerticalAlignment {
    /**
     * The legend defaults to BOTTOM through its field initializer.
     */
    TOP,
    MIDDLE,
    BOTTOM
}
