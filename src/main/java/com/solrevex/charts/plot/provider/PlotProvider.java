package com.solrevex.charts.plot.provider;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;

import java.util.Collection;
import java.util.List;

/**
 * This interface represents the core part of the plot development. It is used by the Insights Creator workbench to
 * calculate meta data of plots, to show all necessary configurations in it's panels, to calculate the matching factor
 * for all suitable plots and to create a new chart with the provided chart plot configuration. A plot which cannot
 * display any data probably also doesn't need a provider.
 */
public interface PlotProvider {

	/**
	 * Returns the supported data types of the columns that can be used to configure the plot.
	 *
	 * @return the supported data types
	 */
	Collection<DataType> getSupportedDataTypes();

	/**
	 * Checks if the provided dataType is accepted for this plot.
	 *
	 * @param dataType
	 * 		the data type which we want to test
	 * @return true if the data type is acceptable, false otherwise
	 */
	default boolean isDataTypeSupported(DataType dataType) {
		// Data types are compared by reference identity. An empty supported collection therefore
		// rejects every data type, including null.
		for (DataType providerDataType : this.getSupportedDataTypes()) {
			if (providerDataType == dataType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the maximum number of data points which can be displayed by this plot.
	 */
	long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig);

	/**
	 * Returns the maximum number of columns that can be used for this plot configuration
	 */
	int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig);

	/**
	 * Defines whether the plot has a z-configuration for a third dimension
	 *
	 * @return true if there is a z-axis
	 */
	default boolean hasZAxis() {
		// Providers without a third dimension need not override this; the default reports no z
		// axis.
		return false;
	}

	/**
	 * Determines whether the plot uses a color axis, depending on the settings from the {@link ChartPlotConfiguration}.
	 *
	 * @param plotConfig the desired plot configuration
	 * @param chartData  the data
	 * @return {@code true} if the plot will create a color axis; {@code false} otherwise, meaning it doesn't even
	 * support a color axis
	 */
	default boolean hasColorAxis(ChartPlotConfiguration plotConfig, ChartData chartData) {
		// With this default, a provider never has a color axis, whatever plot configuration or
		// data is passed in.
		return false;
	}

	/**
	 * Should the plot be offered in the combination section or not? Single plots might not be suited for creating
	 * multiple plots at once
	 */
	boolean isCombinable();

	/**
	 * Does the plot support the null value of category column as x axis column?
	 */
	boolean supportsXAxisColumn(ChartPlotConfiguration plotConfig);

	/**
	 * Defines whether the plot can be rendered as polar chart
	 */
	boolean canBePolar();

	/**
	 * Is stacking supported or not?
	 */
	boolean isStackingSupported();

	/**
	 * Returns the aggregation support type of this plot
	 */
	AggregationSupport getAggregationSupport();

	/**
	 * Does the plot support aggregation sorting?
	 */
	default boolean isAggregationSortingSupported() {
		// The default reports that aggregation sorting is not supported; providers that support it
		// must override this method.
		return false;
	}

	/**
	 * Returns the plot type (scatter, line, etc...)
	 */
	String getPlotType();

	/**
	 * Returns the chart type (in most cases this is the same as the plot type)
	 */
	String getChartType();

	/**
	 * Returns a matching factor between 0 and 100 (inclusive) depending on the provided chart data (the columns and the
	 * data types).
	 */
	MatchingResult getMatchingFactorForData(ChartData chartData);

	/**
	 * Returns all additional configurations that are supported by the plot provider (used by the
	 * PlotsChartExampleTest.class)
	 */
	List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig);

	/**
	 * This method is called every time a plot is added or removed or it's plot type changes. The method can be used to
	 * adapt the global chart configuration like from rendering a legend if some plots match a certain condition.
	 *
	 * @param chartConfig
	 * 		the original chart configuration
	 */
	void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration chartConfig, ChartData chartData);

	/**
	 * Fills default plot configuration values into the provided plot config with the corresponding plot type. This is
	 * done for every plot type change.
	 *
	 * @param plotConfig
	 * 		the original plot configuration
	 * @param plotType
	 * 		the new plot type (should equal {@link ChartDataConstants#NONE} if no plot is supposed to be rendered
	 */
	void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String plotType,
			ChartData chartData);

	/**
	 * Converts the provided chart config into one or more real chart configurations whenever the draw method for a plot
	 * type is triggered. Most standard plot providers will return a list with this configuration. New configurations
	 * should include a correctly set x and y axis description values, because these are the attributes, which are used
	 * for the default export file names and within image export.
	 *
	 * @param chartConfig
	 * 		the user configured chart
	 * @return a list of the converted chart configurations
	 * @throws {@link
	 * 		ChartConfigurationException}
	 */
	List<ChartConfiguration> convertToDrawConfigurations(ChartConfiguration chartConfig, ChartData chartData)
			throws ChartConfigurationException;

	/**
	 * Returns true iff this plot is just a meta plot which doesn't render any plot, i.e. chart for the user.
	 *
	 * @return true iff this plot is a meta plot
	 */
	default boolean isMetaProvider() {
		// The default treats every provider as one that renders a chart; meta providers must
		// override this method.
		return false;
	}

	/**
	 * True iff the resulting charts are whole map charts, i.e. the rendered charts are heat maps, choropleth maps,...
	 *
	 * @return true iff the resulting charts are map charts
	 */
	default boolean isMap() {
		// The default reports that the resulting charts are not map charts.
		return false;
	}
}
