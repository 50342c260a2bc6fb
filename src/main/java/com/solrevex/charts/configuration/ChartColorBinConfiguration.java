/*
 * One color bin: a range given by boxed from and to values, which can each be null, plus a color
 * string and a name.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartColorBinConfigurationObject;

@JsonDeserialize(as = ChartColorBinConfigurationObject.class)
public interface ChartColorBinConfiguration {
	
	Double getFrom();
	
	void setFrom(Double from);
	
	Double getTo();
	
	void setTo(Double to);
	
	String getColor();
	
	void setColor(String color);
	
	String getName();
	
	void setName(String name);
	
}
