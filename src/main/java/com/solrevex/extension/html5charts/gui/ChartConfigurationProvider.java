package com.solrevex.extension.html5charts.gui;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;

/**
 * Provides methods to access the currently used configuration or underlying data.
 *
 */
public interface ChartConfigurationProvider {

    /**
     * Provides the underlying data which the chart should use.
     *
     * @return the data
     */
    ChartData getData();

    /**
     * Provides the currently used chart configuration.
     *
     * @return the configuration
     */
    ChartConfiguration getConfiguration();
}
