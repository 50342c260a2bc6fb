package com.solrevex.charts.configuration.common;

/**
 * Defines the anchor point of outliers, the tooltip should point at.
 *
 */
public enum AnchorPoint {

    /**
     * Anchor is set at the center of the outlier point.
     */
    POINT,

    /**
     * Anchor is set to the border of the outlier shape.
     */
    SHAPE
}
