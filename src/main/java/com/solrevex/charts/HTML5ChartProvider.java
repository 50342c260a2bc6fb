package com.solrevex.charts;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.plot.PlotRegistry;
import com.solrevex.charts.util.HTML5ChartDescriptionContainer;
import com.solrevex.charts.util.ProgressMonitor;

import java.util.List;

/**
 * A chart provider turns a {@link ChartConfiguration} and {@link ChartData} into HTML5 chart descriptions. The
 * active provider is kept by {@link HTML5ChartRegistry}.
 */
public interface HTML5ChartProvider {

	/**
	 * Validates the configuration, then builds the chart descriptions for it.
	 */
	HTML5ChartDescriptionContainer createChartDescriptionContainer(ChartConfiguration chartConfig, ChartData data,
			ProgressMonitor progressMonitor) throws ChartGenerationException;

	/**
	 * The registry of the plot types this provider can draw.
	 */
	PlotRegistry getPlotRegistry();

	/**
	 * Throws a {@link ChartConfigurationException} carrying the message key of the first problem found.
	 */
	void verifyChartConfiguration(ChartConfiguration configuration, ChartData data) throws ChartConfigurationException;

	boolean isSupportingTooltips();

	String getType();

	ChartConfiguration createSuggestedDefaultConfiguration(ChartData data, boolean onlyCombinable,
			List<String> availablePlotTypes);

	ProgressMonitor createProgressMonitorForChartCreation(ChartConfiguration chartConfig, ChartData data);

}
