/*
 * Placement of a plot's data labels: horizontal and vertical alignment, an anchor point, x and y
 * offsets, a rotation and an overlap flag. Jackson deserializes it as
 * ChartPlotDataLabelPositionConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.AnchorPoint;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.common.VerticalAlignment;
import com.solrevex.charts.configuration.impl.ChartPlotDataLabelPositionConfigurationObject;

@JsonDeserialize(as = ChartPlotDataLabelPositionConfigurationObject.class)
public interface ChartPlotDataLabelPositionConfiguration {
	
	
	HorizontalAlignment getHorizontalAlignment();
	
	void setHorizontalAlignment(HorizontalAlignment horizontalAlignment);
	
	VerticalAlignment getVerticalAlignment();
	
	void setVerticalAlignment(VerticalAlignment verticalAlignment);
	
	AnchorPoint getAnchorPoint();
	
	void setAnchorPoint(AnchorPoint anchorPoint);
	
	/**
	 * Both offsets are primitive ints, so they cannot be null.
	 */
	int getXOffset();
	
	void setXOffset(int xOffset);
	
	int getYOffset();
	
	void setYOffset(int yOffset);
	
	/**
	 * Rotation is a boxed Integer, so unlike the offsets it can be null.
	 */
	Integer getRotation();
	
	void setRotation(Integer rotation);
	
	boolean isOverlapAllowed();
	
	void setOverlapAllowed(boolean overlapAllowed);
	
}
