/*
 * Aggregation settings for one plot: an enabled flag, the columns to group by, an aggregation
 * function with an optional numeric parameter, and a sort direction and sort source. Jackson
 * deserializes it as ChartPlotAggregationConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.AggregationSortingSource;
import com.solrevex.charts.configuration.common.SortingDirection;
import com.solrevex.charts.configuration.impl.ChartPlotAggregationConfigurationObject;

import java.util.List;

@JsonDeserialize(as = ChartPlotAggregationConfigurationObject.class)
public interface ChartPlotAggregationConfiguration {
	
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	/**
	 * Group-by columns are an ordered list of column names held as strings.
	 */
	List<String> getGroupByColumns();
	
	void setGroupByColumns(List<String> groupByColumns);
	
	Aggregation getAggregationFunction();
	
	void setAggregationFunction(Aggregation aggregationFunction);
	
	/**
	 * Boxed Double, so it can be null; the interface sets no rule linking it to the chosen
	 * function.
	 */
	Double getAggregationParameter();
	
	void setAggregationParameter(Double aggregationParameter);
	
	SortingDirection getSortingDirection();
	
	void setSortingDirection(SortingDirection sortingDirection);
	
	AggregationSortingSource getSortingSource();
	
	void setSortingSource(AggregationSortingSource sortingSource);
	
}
