/*
 * Draws a series as a line chart with centered steps, reusing the general series builder.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.solrevex.charts.configuration.common.Stepping;

public class HTML5StepLineChartDescriptionPlotBuilder extends HTML5SeriesChartDescriptionPlotBuilder {

	@Override
	protected Stepping getStep() {
		return Stepping.CENTER;
	}

	@Override
	protected String getHighChartsType() {
		return "line";
	}
}
