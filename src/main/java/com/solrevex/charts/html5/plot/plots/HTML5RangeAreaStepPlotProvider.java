/*
 * Describes the stepped area range type. It inherits area range behaviour, lowers the usage factor
 * again and supplies a step range builder.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5StepRangeChartDescriptionPlotBuilder;

public class HTML5RangeAreaStepPlotProvider extends HTML5RangeAreaPlotProvider {

	public static final String TYPE = "areasteprange";

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		PlotMatchResult areaRangeMatch = super.getMatchingFactorForData(data);
		// Halving the area range factor, which already halved the range base factor, leaves a
		// quarter of the base; for example 0.8 becomes 0.2. The score is unchanged.
		return new PlotMatchResult(areaRangeMatch.getMatchingScore(), areaRangeMatch.getUsageFactor() / 2.);
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		// Rendering uses the step range builder in place of the inherited one.
		return new HTML5StepRangeChartDescriptionPlotBuilder();
	}
}
