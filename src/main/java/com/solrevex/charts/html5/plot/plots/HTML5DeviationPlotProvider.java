/*
 * Supplies the deviation chart type: up to MAX_COLUMNS numerical value columns plus an optional
 * nominal or date-time group column stored under PLOT_COLUMN_GROUP. It has no row limit and
 * supports no aggregation, stacking, combination, polar form or x-axis column.
 * getMatchingFactorForData favours data with four to a hundred numerical columns and a grouping
 * column with few distinct values. fillChartConfigurationWithSuggestedDefaults builds a single
 * plot through fillPlotConfigurationWithSuggestedDefaults, which picks the numerical columns up to
 * the cap and the best grouping column.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5DeviationChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Html plot provider for deviation charts.
 */
public class HTML5DeviationPlotProvider extends HTML5ChartPlotProvider {

	/**
	 * Cap on value columns. It is used by getMaxNumberOfColumns, by the scoring range, and,
	 * through getMaxNumberOfColumns, by the default column selection.
	 */
	private static final int MAX_COLUMNS = 100;
	public static final String TYPE = "deviation";
	public static final String PLOT_COLUMN_GROUP = "group";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Collections.singletonList(DataType.NUMERICAL);
	}

	@Override
	public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
		return MAX_COLUMNS;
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
		return AggregationSupport.NONE;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(final ChartData data) {
		int score = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);

		// Only data with 4 to 100 numerical columns scores at all. Within that range the score
		// starts at 25 plus one point per numerical column.
		if (numberOfNumericalColumns > 3 && numberOfNumericalColumns <= MAX_COLUMNS) {
			score += 25;
			score += numberOfNumericalColumns;

			if (bestGroupingNominalColumn != null) {
				// The checks run from the smallest bound up, so each branch matches one distinct
				// count. A group with 1 value adds 10, 2 values add 30, 3 values add 10, and 0 or
				// more than 3 values add nothing. For example, 5 numerical columns with a
				// two-valued group score 25 + 5 + 30 = 60.
				if (!data.getColumn(bestGroupingNominalColumn).getStatistics().distinctNominalCountNotAbove(0)) {
					if (data.getColumn(bestGroupingNominalColumn).getStatistics().distinctNominalCountNotAbove(1)) {
						score += 10;
					} else if (data.getColumn(bestGroupingNominalColumn).getStatistics().distinctNominalCountNotAbove(2)) {
						score += 30;
					} else if (data.getColumn(bestGroupingNominalColumn).getStatistics().distinctNominalCountNotAbove(3)) {
						score += 10;
					}
				}
			}
		}

		// Data outside the column range keeps a score of 0; the result carries a weight of 0.55.
		return new PlotMatchResult(score, 0.55);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(1);
		// The group column is optional and may hold nominal or date-time data.
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_GROUP, false, false, new DataType[]{DataType.NOMINAL, DataType.DATE_TIME}));
		return list;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {

		// Sets the type so that a configuration made for another type becomes a deviation plot.
		plotConfig.setPlotType(TYPE);

		// select numerical values
		plotConfig.setColumns(ChartConfigUtilities.INSTANCE.getNumericalColumns(data).stream()
				.limit(getMaxNumberOfColumns(plotConfig)).collect(Collectors.toList()));

		Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();

		// select grouping column
		additionalColumns.put(PLOT_COLUMN_GROUP, ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data));

		// Writing the map back keeps the change in effect even if getAdditionalColumns returns a
		// copy.
		plotConfig.setAdditionalColumns(additionalColumns);
	}


	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5DeviationChartDescriptionPlotBuilder();
	}
}
