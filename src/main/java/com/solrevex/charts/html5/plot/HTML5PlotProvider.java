/*
 * Common base for the HTML5 plot providers. It defines row-limit constants that subclasses use as
 * thresholds and draws each chart configuration as exactly one draw configuration. Matching
 * against data and creating the plot builder are left abstract for each subclass.
 */
package com.solrevex.charts.html5.plot;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.PlotProvider;

import java.util.Collections;
import java.util.List;

public abstract class HTML5PlotProvider implements PlotProvider {

    /**
     * 100 rows
     */
    protected static final int MAX_ROWS_100 = 100;

    /**
     * 500 rows
     */
    protected static final int MAX_ROWS_500 = 500;

    /**
     * 1k rows
     */
    protected static final int MAX_ROWS_1k = 1000;

    /**
     * 2k rows
     */
    protected static final int MAX_ROWS_2k = 2000;

    /**
     * 5k rows
     */
    protected static final int MAX_ROWS_5k = 5000;

    /**
     * 10k rows
     */
    protected static final int MAX_ROWS_10k = 10000;

    /**
     * 50k rows
     */
    protected static final int MAX_ROWS_50k = 50000;

    /**
     * 100k rows
     */
    protected static final int MAX_ROWS_100k = 100000;

    /**
     * 500k rows
     */
    protected static final int MAX_ROWS_500k = 500000;

    /**
     * 1 million rows
     */
    protected static final int MAX_ROWS_1Million = 1000000;

    /**
     * Used where no row limit applies; it equals the largest int.
     */
    protected static final int MAX_ROWS_UNLIMITED = Integer.MAX_VALUE;

    @Override
    public List<ChartConfiguration> convertToDrawConfigurations(final ChartConfiguration metaConfig, final ChartData data) throws ChartConfigurationException {
        // The meta configuration is returned unchanged as the only draw configuration, and the
        // data is not consulted; getDrawConfigCount agrees by always returning 1.
        return Collections.singletonList(metaConfig);
    }

    public int getDrawConfigCount( final ChartConfiguration metaConfiguration ) {
        return 1;
    }

    @Override
    public abstract PlotMatchResult getMatchingFactorForData(ChartData data);

    /**
     * Each subclass returns the builder for its own plot type; the sunburst provider creates a new
     * one per call.
     */
    public abstract HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder();
}
