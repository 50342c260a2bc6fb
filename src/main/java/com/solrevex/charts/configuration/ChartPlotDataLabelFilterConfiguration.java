/*
 * Filter for a plot's data labels: an enabled flag, an operator, and a property and a value, both
 * strings. Jackson deserializes it as ChartPlotDataLabelFilterConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.FilterOperator;
import com.solrevex.charts.configuration.impl.ChartPlotDataLabelFilterConfigurationObject;

@JsonDeserialize(as = ChartPlotDataLabelFilterConfigurationObject.class)
public interface ChartPlotDataLabelFilterConfiguration {
	
	
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	FilterOperator getFilterOperator();
	
	void setFilterOperator(FilterOperator filterOperator);
	
	String getFilterProperty();
	
	void setFilterProperty(String filterProperty);
	
	/**
	 * The value is always kept as a string, whatever kind of data the property holds.
	 */
	String getFilterValue();
	
	void setFilterValue(String filterValue);
	
}
