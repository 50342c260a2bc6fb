/*
 * Background colors for the whole chart and for its plot area, each held as a string; Jackson
 * deserializes it as ChartGeneralStyleConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartGeneralStyleConfigurationObject;

@JsonDeserialize(as = ChartGeneralStyleConfigurationObject.class)
public interface ChartGeneralStyleConfiguration {
	
	String getBackgroundColor();
	
	void setBackgroundColor(String backgroundColor);
	
	String getPlotBackgroundColor();
	
	void setPlotBackgroundColor(String plotBackgroundColor);
	
}
