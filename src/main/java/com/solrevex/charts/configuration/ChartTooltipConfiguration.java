/*
 * Chart-wide tooltip settings. The prefix, suffix and boxed decimals match those in
 * ChartPlotTooltipConfiguration, with an enabled flag and a shared flag added; Jackson
 * deserializes it as ChartTooltipConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartTooltipConfigurationObject;

@JsonDeserialize(as = ChartTooltipConfigurationObject.class)
public interface ChartTooltipConfiguration {
	
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	String getValuePrefix();
	
	void setValuePrefix(String valuePrefix);
	
	String getValueSuffix();
	
	void setValueSuffix(String valueSuffix);
	
	Integer getValueDecimals();
	
	void setValueDecimals(Integer valueDecimals);
	
	boolean isShared();
	
	void setShared(boolean shared);
	
}
