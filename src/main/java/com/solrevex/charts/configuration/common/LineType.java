/*
 * Lists the dash patterns a chart line can use, from solid through long dash-dot-dot.
 */
package com.solrevex.charts.configuration.common;

/**
 * Line representations of charts.
 *
 */
public enum LineType {
    SOLID,
    DOT,
    DASH,
    DASH_DOT,
    DASH_DOT_DOT,
    SHORT_DOT,
    SHORT_DASH,
    SHORT_DASH_DOT,
    SHORT_DASH_DOT_DOT,
    LONG_DASH,
    LONG_DASH_DOT,
    LONG_DASH_DOT_DOT
}
