/*
 * Extends the base axis with color settings: a logarithmic flag, a coloring type, a list of bins,
 * a list of stops and label settings. Jackson deserializes it as
 * ChartColorAxisConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartColorAxisConfigurationObject;

import java.util.List;

@JsonDeserialize(as = ChartColorAxisConfigurationObject.class)
public interface ChartColorAxisConfiguration extends ChartAxisConfiguration {
	
	/**
	 * The two coloring modes; the interface holds both the bins list and the stops list whichever
	 * mode is set.
	 */
	enum ColoringType {
		BINS, GRADIENT
	}
	
	boolean isLogarithmic();
	
	void setLogarithmic(boolean logarithmic);
	
	ColoringType getColoringType();
	
	void setColoringType(ColoringType coloringType);
	
	List<ChartColorBinConfiguration> getColorBins();
	
	void setColorBins(List<ChartColorBinConfiguration> colorBins);
	
	List<ChartColorStopConfiguration> getColorStops();
	
	void setColorStops(List<ChartColorStopConfiguration> colorStops);
	
	ChartAxisLabelsConfiguration getLabelConfiguration();
	
	void setLabelConfiguration(ChartAxisLabelsConfiguration labelConfiguration);
	
}
