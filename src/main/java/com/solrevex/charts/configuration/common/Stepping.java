package com.solrevex.charts.configuration.common;

/**
 * Configuration of step method.
 *
 */
public enum Stepping {

    /**
     * No stepping is applied.
     */
    NONE,

    /**
     * Interconnect points by left aligned horizontal and vertical lines.
     */
    LEFT,

    /**
     * Interconnect points by center aligned horizontal and vertical lines.
     */
    CENTER,

    /**
     * Interconnect points by right aligned horizontal and vertical lines.
     */
    RIGHT
}
