/*
 * Describes the area range plot type on the range base, halving the inherited usage factor.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;

public class HTML5RangeAreaPlotProvider extends HTML5AbstractRangePlotProvider {
	
	public static final String TYPE = "arearange";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		PlotMatchResult rangeMatch = super.getMatchingFactorForData(data);
		// The matching score passes through unchanged; only the usage factor is halved, for
		// example 0.4 becomes 0.2.
		return new PlotMatchResult(rangeMatch.getMatchingScore(), rangeMatch.getUsageFactor() / 2.);
	}

}
