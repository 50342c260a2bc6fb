/*
 * Open key-value settings for a plot, held as a map from string to Object; Jackson deserializes it
 * as ChartPlotTypeSpecificConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartPlotTypeSpecificConfigurationObject;

import java.util.Map;

@JsonDeserialize(as = ChartPlotTypeSpecificConfigurationObject.class)
public interface ChartPlotTypeSpecificConfiguration {
	
	/**
	 * Access by single key, alongside the whole-map access below.
	 */
	Object getValue(String key);
	
	void setValue(String key, Object configuration);
	
	Map<String, Object> getConfiguration();
	
	void setConfiguration(Map<String, Object> configuration);
	
}
