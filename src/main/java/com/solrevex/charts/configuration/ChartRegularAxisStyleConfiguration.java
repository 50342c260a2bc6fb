/*
 * Look of a regular axis: a title and its style, label settings, orientation and visibility flags,
 * a tick interval, an axis color and grid line settings. Jackson deserializes it as
 * ChartRegularAxisStyleConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.charts.configuration.impl.ChartRegularAxisStyleConfigurationObject;

@JsonDeserialize(as = ChartRegularAxisStyleConfigurationObject.class)
public interface ChartRegularAxisStyleConfiguration {
	
	String getTitle();
	
	void setTitle(String title);
	
	ChartTextStyleConfiguration getTitleStyle();
	
	void setTitleStyle(ChartTextStyleConfiguration titleStyle);
	
	ChartAxisLabelsConfiguration getLabelConfiguration();
	
	void setLabelConfiguration(ChartAxisLabelsConfiguration labelConfiguration);
	
	/**
	 * The four flags here are primitive booleans, so they always have a value.
	 */
	boolean isOpposite();
	
	void setOpposite(boolean opposite);
	
	boolean isReversed();
	
	void setReversed(boolean reversed);
	
	boolean isDecimalsAllowed();
	
	void setDecimalsAllowed(boolean decimalsAllowed);
	
	boolean isVisible();
	
	void setVisible(boolean visible);
	
	/**
	 * Tick interval and grid line width are boxed Doubles and may be null, unlike the flags.
	 */
	Double getTickInterval();
	
	void setTickInterval(Double tickInterval);
	
	String getAxisColor();
	
	void setAxisColor(String axisColor);
	
	/**
	 * Grid line type uses the same LineType enum as plot styles and plot lines.
	 */
	LineType getGridLineType();
	
	void setGridLineType(LineType gridLineType);
	
	String getGridLineColor();
	
	void setGridLineColor(String gridLineColor);
	
	Double getGridLineWidth();
	
	void setGridLineWidth(Double gridLineWidth);
	
}
