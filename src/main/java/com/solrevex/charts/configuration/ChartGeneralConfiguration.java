/*
 * Chart-wide settings: inversion, display type, size, zoom, time zone, a print flag and background
 * styles. Jackson deserializes it as ChartGeneralConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.DisplayType;
import com.solrevex.charts.configuration.impl.ChartGeneralConfigurationObject;

@JsonDeserialize(as = ChartGeneralConfigurationObject.class)
public interface ChartGeneralConfiguration {
	
	/**
	 * NONE plus three values that name the X axis, the Y axis, or both.
	 */
	enum ZoomType {
		NONE, X, Y, XY
	}
	
	boolean isInverted();
	
	void setInverted(boolean inverted);
	
	DisplayType getDisplayType();
	
	void setDisplayType(DisplayType displayType);
	
	/**
	 * Width and height are boxed Integers, so either can be null, unlike the primitive boolean
	 * flags.
	 */
	Integer getWidth();
	
	void setWidth(Integer width);
	
	Integer getHeight();
	
	void setHeight(Integer height);
	
	ZoomType getZoomType();
	
	void setZoomType(ZoomType zoomType);
	
	/**
	 * The time zone is kept as a plain string, not as a parsed time zone type.
	 */
	String getTimeZone();
	
	void setTimeZone(String timeZone);
	
	boolean isOptimizedForPrinting();
	
	void setOptimizedForPrinting(boolean optimizedForPrinting);
	
	ChartGeneralStyleConfiguration getStyle();
	
	void setStyle(ChartGeneralStyleConfiguration style);
	
}
