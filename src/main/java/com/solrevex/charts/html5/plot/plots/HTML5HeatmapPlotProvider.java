/*
 * Decides when a heatmap fits a dataset and builds its default setup. Both the scoring method and
 * the default-filling methods read the column and row limits, and those limits change with whether
 * aggregation is enabled on the plot configuration. With aggregation on, the row limit is lifted
 * and the y-axis column option is not offered. Without it, rows are capped and one nominal or
 * date-time column can be chosen for the y-axis. Defaults are filled in three steps: trim the
 * column count to the row budget, take the best numerical columns, then store the best category
 * column under the y-axis key.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5HeatmapChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A plot provider for Heatmap plots.
 *
 */
public class HTML5HeatmapPlotProvider extends HTML5ChartPlotProvider {

	/**
	 * Column cap used whenever aggregation is off or groups by fewer than two columns.
	 */
	private static final int MAX_COLUMNS = 500;

	/** Type for Heatmap plots */
	public static final String TYPE = "heatmap";

	/** Column which determines the y-axis of the heatmap */
	public static final String HEATMAP_COLUMN_Y_AXIS = "y_axis_column";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL);
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// Aggregated data gets no row cap, while raw data is held to the inherited MAX_ROWS_2k
		// limit.
		if (plotConfig.getAggregationConfiguration().isEnabled()) {
			return Integer.MAX_VALUE;
		} else {
			return MAX_ROWS_2k;
		}
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
		// For example, grouping by one column keeps the cap at 500, while grouping by two drops it
		// to 1.
		if (plotConfig.getAggregationConfiguration().isEnabled()) {
			// with two or more grouping columns only a single value column is allowed
			return plotConfig.getAggregationConfiguration().getGroupByColumns().size() < 2 ? MAX_COLUMNS : 1;
		} else {
			return MAX_COLUMNS;
		}
	}

	@Override
	public boolean isCombinable() {
		return false;
	}

	@Override
	public boolean supportsXAxisColumn(final ChartPlotConfiguration plotConfig) {
		return false;
	}

	@Override
	public boolean canBePolar() {
		return false;
	}

	@Override
	public boolean isStackingSupported() {
		return false;
	}

	@Override
	public AggregationSupport getAggregationSupport() {
		return AggregationSupport.TWO_GROUPS;
	}

	@Override
	public boolean isAggregationSortingSupported() {
		return true;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(final ChartData data) {
		int fitness = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		// The limit is read from a fresh empty configuration, so the score follows whatever
		// aggregation setting such a configuration starts with, not the caller's.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			String bestCategoryColumn = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
			// Within the limit, a score needs at least two rows, one numerical column and a
			// category column. For example, 22 numerical columns give 75 + 22/4 = 80 with integer
			// division.
			if (data.size() > 1 && numberOfNumericalColumns > 0 && bestCategoryColumn != null) {
				fitness += 75;
				if (numberOfNumericalColumns > 10) {
					fitness += numberOfNumericalColumns / 4;
				}
			}
		} else {
			// Past the row limit the same rule applies, but with a grouping nominal column instead
			// of a category column and a lower base of 50.
			String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
			if (data.size() > 1 && bestGroupingNominalColumn != null && numberOfNumericalColumns > 0) {
				fitness += 50;
				if (numberOfNumericalColumns > 10) {
					fitness += numberOfNumericalColumns / 4;
				}
			}
		}
		// Fitness stays 0 when no branch matched, and 0.4 is passed alongside it unchanged.
		return new PlotMatchResult(fitness, 0.4);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(1);
		// The y-axis column choice is offered only when aggregation is off; under aggregation the
		// list comes back empty.
		if (!plotConfig.getAggregationConfiguration().isEnabled()) {
			list.add(new ProviderColumnConfiguration(HEATMAP_COLUMN_Y_AXIS, false, false, DataType.NOMINAL, DataType.DATE_TIME));
		}
		return list;
	}

	@Override
	public boolean hasColorAxis(final ChartPlotConfiguration plotConfig, final ChartData data) {
		// Always true, whatever the configuration or data, because heatmap cell values are shown
		// through color.
		return true;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
		// Builds a single heatmap plot configuration and replaces any plot list on the chart with
		// it.
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(HTML5HeatmapPlotProvider.TYPE);
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Arrays.asList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
		plotConfig.setPlotType(TYPE);
		// we want to set as much columns as possible as long as the limit of data points is not reached
		int numberOfColumns = getMaxNumberOfColumns(plotConfig);
		// Example: with aggregation off and n rows, the loop below lowers 500 until n times the
		// count fits the row limit. It stops at 1 even if a single column already exceeds the
		// limit.
		long maxSupportedDataPoints = getMaxSupportedDataPoints(plotConfig);
		while (numberOfColumns > 1 && (data.size() * numberOfColumns) > maxSupportedDataPoints) {
			numberOfColumns--;
		}

		// Takes the highest-ranked numerical columns up to the trimmed count; fewer are set if the
		// data has fewer.
		plotConfig.setColumns(ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this).stream().limit(numberOfColumns).collect(Collectors.toList()));
		String bestCategoryColumnOrNull = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
		// Without a category column, the y-axis key is left as it was in the configuration.
		if (bestCategoryColumnOrNull != null) {
			Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
			additionalColumns.put(HEATMAP_COLUMN_Y_AXIS, bestCategoryColumnOrNull);
			// Writes the map back through the setter so the entry is kept whether the getter
			// returned the stored map or a copy.
			plotConfig.setAdditionalColumns(additionalColumns);
		}
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5HeatmapChartDescriptionPlotBuilder();
	}
}
