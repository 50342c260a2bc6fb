/*
 * Base for HTML5 plot providers whose chart type is the fixed string "chart".
 */
package com.solrevex.charts.html5.plot;

public abstract class HTML5ChartPlotProvider extends HTML5PlotProvider {

	public static final String CHART_TYPE = "chart";

	@Override
	public String getChartType() {
		return CHART_TYPE;
	}
}
