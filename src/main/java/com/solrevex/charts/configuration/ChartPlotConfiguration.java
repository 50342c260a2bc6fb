/*
 * Settings for one plot in a chart: its data columns, plot type, Y axis id, stacking mode and four
 * nested configurations for style, tooltip, type-specific values and aggregation. Jackson
 * deserializes it as ChartPlotConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartPlotConfigurationObject;

import java.util.List;
import java.util.Map;

@JsonDeserialize(as = ChartPlotConfigurationObject.class)
public interface ChartPlotConfiguration {
	
	
	/**
	 * Three stacking modes, NONE plus two stacked variants.
	 */
	enum StackingType {
		NONE, STACK_VALUES, STACK_PERCENT
	}
	
	/**
	 * Main columns come as an ordered list, while additional columns are a map from string to
	 * string.
	 */
	List<String> getColumns();
	
	void setColumns(List<String> columns);
	
	Map<String, String> getAdditionalColumns();
	
	void setAdditionalColumns(Map<String, String> additionalColumns);
	
	/**
	 * The plot type is a free string rather than an enum, so the type system does not check its
	 * values; the setter's parameter is named type.
	 */
	String getPlotType();
	
	void setPlotType(String type);
	
	String getYAxisId();
	
	void setYAxisId(String yAxisId);
	
	StackingType getStackingType();
	
	void setStackingType(StackingType stackingType);
	
	ChartPlotStyleConfiguration getStyleConfiguration();
	
	void setStyleConfiguration(ChartPlotStyleConfiguration styleConfiguration);
	
	ChartPlotTooltipConfiguration getTooltipConfiguration();
	
	void setTooltipConfiguration(ChartPlotTooltipConfiguration tooltipConfiguration);
	
	ChartPlotTypeSpecificConfiguration getTypeSpecificConfiguration();
	
	void setTypeSpecificConfiguration(ChartPlotTypeSpecificConfiguration typeSpecificConfiguration);
	
	ChartPlotAggregationConfiguration getAggregationConfiguration();
	
	void setAggregationConfiguration(ChartPlotAggregationConfiguration aggregationConfiguration);
	
}
