package com.solrevex.charts.configuration.common;

/**
 * Horizontal positions available for alignment.
 *
 *
 */
public enum HorizontalAlignment {
    /**
     * The legend constructor picks CENTER as its default horizontal alignment.
     */
    LEFT,
    CENTER,
    RIGHT
}
