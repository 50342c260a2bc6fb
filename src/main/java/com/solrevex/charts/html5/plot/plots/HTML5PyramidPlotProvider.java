/*
 * Describes the pyramid plot type on the single-plot base, giving only its type key.
 */
package com.solrevex.charts.html5.plot.plots;

public class HTML5PyramidPlotProvider extends HTML5AbstractSinglePlotProvider {

	public static final String TYPE = "pyramid";

	@Override
	public String getPlotType() {
		return TYPE;
	}

}
