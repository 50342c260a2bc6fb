package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;

/**
 * Provider for spline charts.
 *
 */
public class HTML5SplinePlotProvider extends HTML5LinePlotProvider {

	public static final String TYPE = "spline";

	/**
	 * Aggregation lifts the cap only when this provider supports it and the configuration enables
	 * it; otherwise 5000 points is the limit.
	 */
	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// use higher limit if aggregation is supported and enabled
		return getAggregationSupport() != AggregationSupport.NONE && plotConfig.getAggregationConfiguration().isEnabled() ?
			   Integer.MAX_VALUE :
			   MAX_ROWS_5k;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	/**
	 * Keeps the line plot's matching score but makes splines a fifth as likely to be used, e.g. a
	 * line usage factor of 0.5 becomes 0.1.
	 */
	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		// use line plot as starting point, but divide usage factor by 5
		PlotMatchResult lineMatch = super.getMatchingFactorForData(data);
		return new PlotMatchResult(lineMatch.getMatchingScore(), lineMatch.getUsageFactor() / 5.0);
	}

}
