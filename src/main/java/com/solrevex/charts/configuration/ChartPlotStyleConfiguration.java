/*
 * Visual settings for one plot: colors, line and marker settings, legend, interaction and
 * visibility flags, and nested data label settings. Jackson deserializes it as
 * ChartPlotStyleConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.charts.configuration.common.MarkerShape;
import com.solrevex.charts.configuration.impl.ChartPlotStyleConfigurationObject;

@JsonDeserialize(as = ChartPlotStyleConfigurationObject.class)
public interface ChartPlotStyleConfiguration {
	
	/**
	 * Colors are held as a string array rather than a list; the missing color is a separate single
	 * string.
	 */
	String[] getColors();
	
	void setColors(String[] colors);
	
	String getMissingColor();
	
	void setMissingColor(String missingColor);
	
	/**
	 * All four numeric style values here are primitive doubles, so none of them can be null.
	 */
	double getLineWidth();
	
	void setLineWidth(double lineWidth);
	
	double getAreaFillOpacity();
	
	void setAreaFillOpacity(double opacity);
	
	double getMarkerSize();
	
	void setMarkerSize(double markerSize);
	
	double getMarkerFillOpacity();
	
	void setMarkerFillOpacity(double markerFillOpacity);
	
	boolean isMarkersEnabled();
	
	void setMarkersEnabled(boolean markersEnabled);
	
	boolean isShowInLegend();
	
	void setShowInLegend(boolean showInLegend);
	
	boolean isInteractive();
	
	void setInteractive(boolean interactive);
	
	boolean isVisible();
	
	void setVisible(boolean visible);
	
	LineType getLineType();
	
	void setLineType(LineType lineType);
	
	MarkerShape getMarkerShape();
	
	void setMarkerShape(MarkerShape markerShape);
	
	/**
	 * This is the only nested configuration in this interface.
	 */
	ChartPlotDataLabelsConfiguration getDataLabelConfiguration();
	
	void setDataLabelConfiguration(ChartPlotDataLabelsConfiguration dataLabelConfiguration);
	
}
