/*
 * Describes the column range plot type on the range base, giving only its type key.
 */
package com.solrevex.charts.html5.plot.plots;

public class HTML5RangeColumnPlotProvider extends HTML5AbstractRangePlotProvider {

	public static final String TYPE = "columnrange";

	@Override
	public String getPlotType() {
		return TYPE;
	}

}
