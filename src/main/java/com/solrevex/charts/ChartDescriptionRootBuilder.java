package com.solrevex.charts;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.util.ChartProgressMonitor;

/**
 * Builds the whole description of one chart, of type {@code T}, from a configuration and its data.
 *
 * @param <T>
 *            the type of the finished description
 */
public interface ChartDescriptionRootBuilder<T> {

	/**
	 * Prepares the builder for the given configuration and reads the data.
	 */
	void initializeBuilder(ChartConfiguration configuration, ChartData data, ChartProgressMonitor progressMonitor)
			throws ChartConfigurationException;

	/**
	 * Builds the description from what {@link #initializeBuilder} read.
	 */
	T build(ChartProgressMonitor progressMonitor) throws ChartGenerationException;
}
