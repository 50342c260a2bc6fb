/*
 * One plot line entry of a regular axis: a value, color, width, line type, and a text with its own
 * rotation and style. Jackson deserializes it as ChartPlotLineConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.charts.configuration.impl.ChartPlotLineConfigurationObject;

@JsonDeserialize(as = ChartPlotLineConfigurationObject.class)
public interface ChartPlotLineConfiguration {
	
	double getValue();
	
	void setValue(double value);
	
	String getColor();
	
	void setColor(String color);
	
	double getWidth();
	
	void setWidth(double width);
	
	LineType getLineType();
	
	void setLineType(LineType lineType);
	
	String getText();
	
	void setText(String text);
	
	/**
	 * Rotation is boxed and may be null, unlike the primitive value and width.
	 */
	Integer getRotation();
	
	void setRotation(Integer rotation);
	
	ChartTextStyleConfiguration getTextStyle();
	
	void setTextStyle(ChartTextStyleConfiguration textStyle);
	
}
