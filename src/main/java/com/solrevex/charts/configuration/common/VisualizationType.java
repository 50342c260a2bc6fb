package com.solrevex.charts.configuration.common;

/**
 * Visualization types available for visualizations.
 *
 */
public enum VisualizationType {
    /**
     * ChartConfigurationObject starts as CHART and offers no setter for the type.
     */
    CHART, MAP
}
