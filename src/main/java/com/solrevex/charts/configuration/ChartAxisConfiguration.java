/*
 * Base settings shared by every axis interface in this package: an id, plus minimum and maximum
 * bounds held as boxed Doubles that can each be null.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartAxisConfigurationObject;

@JsonDeserialize(as = ChartAxisConfigurationObject.class)
public interface ChartAxisConfiguration {
	String getId();
	
	void setId(String id);
	
	Double getMinValue();
	
	void setMinValue(Double minValue);
	
	Double getMaxValue();
	
	void setMaxValue(Double maxValue);
	
}
