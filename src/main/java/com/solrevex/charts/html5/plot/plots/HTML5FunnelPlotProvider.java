package com.solrevex.charts.html5.plot.plots;

/**
 * Html5 plot provider for funnel charts.
 */
public class HTML5FunnelPlotProvider extends HTML5AbstractSinglePlotProvider {

	/**
	 * Single-series chart; all behaviour apart from the type comes from
	 * HTML5AbstractSinglePlotProvider.
	 */
	public static final String TYPE = "funnel";

	@Override
	public String getPlotType() {
		return TYPE;
	}
}
