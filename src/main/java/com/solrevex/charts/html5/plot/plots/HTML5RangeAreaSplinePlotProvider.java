/*
 * Describes the spline area range type as a variant of the area range provider. It has a fixed row
 * cap and a further reduced usage factor.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;

public class HTML5RangeAreaSplinePlotProvider extends HTML5RangeAreaPlotProvider {

	public static final String TYPE = "areasplinerange";

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// The cap is fixed at MAX_ROWS_10k, whether or not aggregation is enabled.
		return MAX_ROWS_10k;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		PlotMatchResult areaRangeMatch = super.getMatchingFactorForData(data);
		// The area range factor is already half of the range base factor; dividing it by 5 leaves
		// a tenth of the base, for example 1.0 becomes 0.1.
		return new PlotMatchResult(areaRangeMatch.getMatchingScore(), areaRangeMatch.getUsageFactor() / 5.);
	}
}
