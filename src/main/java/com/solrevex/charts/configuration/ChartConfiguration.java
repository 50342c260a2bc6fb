/*
 * Root of the chart settings tree, which Jackson deserializes as ChartConfigurationObject. Every
 * other configuration interface in this package can be reached from here, either directly or
 * through nested ones, such as plot, then style, then data labels, then filter. Callers read or
 * replace whole sub-configurations through the paired getters and setters.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.VisualizationType;
import com.solrevex.charts.configuration.impl.ChartConfigurationObject;

import java.util.List;

@JsonDeserialize(as = ChartConfigurationObject.class)
public interface ChartConfiguration {
	String getName();
	
	void setName(String name);
	
	/**
	 * This is the only getter here without a matching setter, so the visualization type cannot be
	 * changed through this interface.
	 */
	VisualizationType getType();
	
	ChartGeneralConfiguration getGeneralConfiguration();
	
	void setGeneralConfiguration(ChartGeneralConfiguration generalConfiguration);
	
	ChartTitleConfiguration getTitleConfiguration();
	
	void setTitleConfiguration(ChartTitleConfiguration titleConfiguration);
	
	ChartTooltipConfiguration getTooltipConfiguration();
	
	void setTooltipConfiguration(ChartTooltipConfiguration tooltipConfiguration);
	
	ChartLegendConfiguration getLegendConfiguration();
	
	void setLegendConfiguration(ChartLegendConfiguration legendConfiguration);
	
	ChartXAxisConfiguration getXAxisConfiguration();
	
	void setXAxisConfiguration(ChartXAxisConfiguration xAxisConfiguration);
	
	/**
	 * Y axes are held as a list while the X and Z axes are single objects, so one chart can carry
	 * several Y axes.
	 */
	List<ChartYAxisConfiguration> getYAxisConfigurations();
	
	void setYAxisConfigurations(List<ChartYAxisConfiguration> yAxisConfigurations);
	
	ChartZAxisConfiguration getZAxisConfiguration();
	
	void setZAxisConfiguration(ChartZAxisConfiguration zAxisConfiguration);
	
	ChartColorAxisConfiguration getColorAxisConfiguration();
	
	void setColorAxisConfiguration(ChartColorAxisConfiguration colorAxisConfiguration);
	
	/**
	 * Each plot in this list carries its own columns, style, tooltip, type-specific values and
	 * aggregation.
	 */
	List<ChartPlotConfiguration> getPlotConfigurations();
	
	void setPlotConfigurations(List<ChartPlotConfiguration> plotConfigurations);
	
	ChartMapConfiguration getMapConfiguration();
	
	void setMapConfiguration(ChartMapConfiguration mapConfiguration);
	
}
