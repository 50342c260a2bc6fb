/*
 * Describes the error bar range type, keeping the range base score but lowering its usage factor.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;

public class HTML5RangeErrorbarPlotProvider extends HTML5AbstractRangePlotProvider {

	public static final String TYPE = "errorbar";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		PlotMatchResult rangeMatch = super.getMatchingFactorForData(data);
		// The usage factor is a tenth of the range base one, for example 0.5 becomes 0.05.
		return new PlotMatchResult(rangeMatch.getMatchingScore(), rangeMatch.getUsageFactor() / 10.);
	}
	
}
