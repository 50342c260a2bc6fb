/*
 * One color stop: a primitive point, which cannot be null, paired with a color string; Jackson
 * builds ChartColorStopConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartColorStopConfigurationObject;

@JsonDeserialize(as = ChartColorStopConfigurationObject.class)
public interface ChartColorStopConfiguration {
	
	double getPoint();
	
	void setPoint(double point);
	
	String getColor();
	
	void setColor(String color);
	
}
