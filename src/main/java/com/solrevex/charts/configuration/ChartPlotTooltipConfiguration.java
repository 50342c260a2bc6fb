/*
 * Per-plot tooltip value formatting: a prefix, a suffix and a decimal count; Jackson deserializes
 * it as ChartPlotTooltipConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartPlotTooltipConfigurationObject;

@JsonDeserialize(as = ChartPlotTooltipConfigurationObject.class)
public interface ChartPlotTooltipConfiguration {
	
	
	String getValuePrefix();
	
	void setValuePrefix(String valuePrefix);
	
	String getValueSuffix();
	
	void setValueSuffix(String valueSuffix);
	
	/**
	 * Boxed Integer, so the decimal count can be null.
	 */
	Integer getValueDecimals();
	
	void setValueDecimals(Integer valueDecimals);
	
}
