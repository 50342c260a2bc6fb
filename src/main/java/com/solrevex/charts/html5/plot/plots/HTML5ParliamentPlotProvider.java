/*
 * Describes the parliament ("item") plot type on the single-plot base, with a row limit and
 * aggregation sorting support.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;

/**
 * Implementation of a parliament plot (item).
 */
public class HTML5ParliamentPlotProvider extends HTML5AbstractSinglePlotProvider {

	public static final String TYPE = "item";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// Enabled aggregation lifts the cap to Integer.MAX_VALUE; otherwise only MAX_ROWS_100 rows
		// are allowed.
		return plotConfig.getAggregationConfiguration().isEnabled() ? Integer.MAX_VALUE : MAX_ROWS_100;
	}

	@Override
	public boolean isAggregationSortingSupported() {
		return true;
	}

}
