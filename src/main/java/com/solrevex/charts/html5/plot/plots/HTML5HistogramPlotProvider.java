/*
 * Scores and configures histograms over one numerical or date-time column, or up to ten such
 * columns when no group column is set. Row count is never capped, so scoring depends only on
 * column types and sample size, rewarding large samples and penalizing tiny ones. The extra
 * options are a grouping column and a bin count from 1 to 1000 that defaults to 10. Default
 * filling picks the first best numerical column, falls back to the first date-time column, and
 * writes the same bin count of 10. Axis, polar, stacking and aggregation features are all switched
 * off.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5HistogramChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderIntegerConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A plot provider for Histogram plots.
 *
 */
public class HTML5HistogramPlotProvider extends HTML5AbstractSeriesPlotProvider {

    /** Column for grouping */
	public static final String PLOT_COLUMN_GROUP = "group";

	/** Key for the user parameter defining the number of bins to be calculated */
	public static final String HISTOGRAM_KEY_BIN_NUMBER = "histogram_bin_number";

	/** Type for histogram plots */
	public static final String TYPE = "histogram";


	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL, DataType.DATE_TIME);
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// No row cap, so the upper bound in the scoring method never rejects an int-sized row
		// count.
		return  Integer.MAX_VALUE;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
		// Once a group column is set, only one value column is allowed; otherwise up to 10 are
		// allowed.
		if (ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getAdditionalColumns().get(PLOT_COLUMN_GROUP))) {
			return 1;
		}
		return 10;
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
	public PlotMatchResult getMatchingFactorForData(final ChartData data) {
		int fitness = 0;
		int dataSize = data.size();
		// The size > 0 check also keeps the later 40 / dataSize from dividing by zero.
		if (data.size() > 0 && data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
            int numberOfDatetimeColumns = ChartConfigUtilities.INSTANCE.getBestDatetimePlotColumns(data).size();
			if (numberOfNumericalColumns > 0 || numberOfDatetimeColumns > 0) {
				// Base for having any numerical or date-time column. For example, 250,000 rows add
				// 10 * (250000 / 100000) = 20, giving 70, while 10 to 100,000 rows stay at 50.
				fitness += 50;
                if (dataSize < 10) {
					// penalize very small samples
					fitness -= 20;
					// Example: 4 rows give 50 - 20 - 40/4 = 20, and 1 row gives 50 - 20 - 40 =
					// -10.
					fitness -= 40 / dataSize;
                } else if (data.size() > 100_000) {
                	// reward large samples
                	fitness += 10 * (data.size() / 100_000);
                }
			}
		}
		// 0.75 is passed with the fitness unchanged. Fitness stays 0 when there are no rows or no
		// usable columns.
		return new PlotMatchResult(fitness, 0.75);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(2);
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_GROUP, false, false, DataType.NOMINAL, DataType.DATE_TIME));
        // The bin count accepts 1 to 1000 and defaults to 10, the same value the default-filling
        // method writes.
        list.add(new ProviderIntegerConfiguration(HISTOGRAM_KEY_BIN_NUMBER, false, false, 1, 1000).withDefault(10));
		return list;
	}

	@Override
	public boolean isStackingSupported() {
		return false;
	}

	@Override
	public AggregationSupport getAggregationSupport() {
		return AggregationSupport.NONE;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType());
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Arrays.asList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
		plotConfig.setPlotType(getPlotType());
		// Numerical columns take priority; a date-time column is used only when the data has no
		// best numerical column.
		String valueCol = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this).stream().findFirst().orElse(null);
		if (valueCol == null) {
			valueCol = ChartConfigUtilities.INSTANCE.getBestDatetimePlotColumns(data).stream().findFirst().orElse(null);
		}
		// With neither type present the column list is left untouched, but the bin count is still
		// set below.
		if (valueCol != null) {
			plotConfig.setColumns(Collections.singletonList(valueCol));
		}
		plotConfig.getTypeSpecificConfiguration().setValue(HISTOGRAM_KEY_BIN_NUMBER, 10);
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5HistogramChartDescriptionPlotBuilder();
	}
}
