/*
 * Label settings for an axis, used by both the color axis and the regular axis style; Jackson
 * deserializes it as ChartAxisLabelsConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartAxisLabelsConfigurationObject;

@JsonDeserialize(as = ChartAxisLabelsConfigurationObject.class)
public interface ChartAxisLabelsConfiguration {
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	String getFormat();
	
	void setFormat(String format);
	
	/**
	 * Primitive int, so the interval always has a value and cannot be null, unlike the format and
	 * style.
	 */
	int getLabelInterval();
	
	void setLabelInterval(int labelInterval);
	
	ChartTextStyleConfiguration getStyle();
	
	void setStyle(ChartTextStyleConfiguration style);
	
}
