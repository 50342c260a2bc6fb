/*
 * Configures step line charts by reusing the line chart provider, with its own plot type, a
 * reduced matching usage factor and a builder for the step line chart description.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5StepLineChartDescriptionPlotBuilder;

/**
 * Provider for step line charts.
 *
 */
public class HTML5StepLinePlotProvider extends HTML5LinePlotProvider {

	public static final String TYPE = "stepline";


	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		// use line plot as starting point, but divide usage factor by 2
		PlotMatchResult lineMatch = super.getMatchingFactorForData(data);
		// Keeps the line plot's score but halves its usage factor, so a line usage factor of 0.8
		// becomes 0.4 for the step line.
		return new PlotMatchResult(lineMatch.getMatchingScore(), lineMatch.getUsageFactor() / 2.0);
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5StepLineChartDescriptionPlotBuilder();
	}
}
