/*
 * Draws a range series as a Highcharts arearange chart with centered steps, reusing the range
 * builder.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.solrevex.charts.configuration.common.Stepping;

public class HTML5StepRangeChartDescriptionPlotBuilder extends HTML5RangeChartDescriptionPlotBuilder {

	@Override
	protected Stepping getStep() {
		return Stepping.CENTER;
	}

	@Override
	protected String getHighChartsType() {
		return "arearange";
	}
}
