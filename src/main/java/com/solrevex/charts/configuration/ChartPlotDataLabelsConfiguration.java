/*
 * Data label settings for a plot: an enabled flag, a format string, a text style, and nested
 * filter and position settings. Jackson deserializes it as ChartPlotDataLabelsConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartPlotDataLabelsConfigurationObject;

@JsonDeserialize(as = ChartPlotDataLabelsConfigurationObject.class)
public interface ChartPlotDataLabelsConfiguration {
	
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	String getFormat();
	
	void setFormat(String format);
	
	ChartTextStyleConfiguration getStyle();
	
	void setStyle(ChartTextStyleConfiguration style);
	
	/**
	 * Filter and position are separate interfaces in this package, each with its own Jackson
	 * target class.
	 */
	ChartPlotDataLabelFilterConfiguration getFilter();
	
	void setFilter(ChartPlotDataLabelFilterConfiguration filter);
	
	ChartPlotDataLabelPositionConfiguration getPosition();
	
	void setPosition(ChartPlotDataLabelPositionConfiguration position);
	
}
