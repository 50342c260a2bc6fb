/*
 * Shared settings for the X, Y and Z axes, adding a logarithmic flag, a style and plot lines to
 * the base axis; Jackson deserializes it as ChartRegularAxisConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartRegularAxisConfigurationObject;

import java.util.List;

@JsonDeserialize(as = ChartRegularAxisConfigurationObject.class)
public interface ChartRegularAxisConfiguration extends ChartAxisConfiguration {
	
	boolean isLogarithmic();
	
	void setLogarithmic(boolean logarithmic);
	
	ChartRegularAxisStyleConfiguration getStyleConfiguration();
	
	void setStyleConfiguration(ChartRegularAxisStyleConfiguration styleConfiguration);
	
	/**
	 * Plot lines are a list, so one axis can hold several of them.
	 */
	List<ChartPlotLineConfiguration> getPlotLines();
	
	void setPlotLines(List<ChartPlotLineConfiguration> plotLines);
	
}
