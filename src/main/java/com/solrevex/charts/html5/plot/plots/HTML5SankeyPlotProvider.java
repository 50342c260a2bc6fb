/*
 * Describes a sankey plot type that links a "from" and a "to" nominal column through one numerical
 * value column. Capabilities are fixed: one value column, no x-axis, stacking, aggregation,
 * combining or polar mode, and at most MAX_ROWS_100 rows. getMatchingFactorForData and
 * fillPlotConfigurationWithSuggestedDefaults make the same nominal column query, so the columns
 * that earn the score are the ones suggested. fillChartConfigurationWithSuggestedDefaults wraps
 * one filled configuration as the chart's only plot.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5SankeyChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HTML5SankeyPlotProvider extends HTML5ChartPlotProvider {

	public static final String TYPE = "sankey";
	/**
	 * These keys index the additional column map and also name the two column entries in
	 * getAdditionalConfigurations.
	 */
	public static final String PLOT_COLUMN_SANKEY_FROM = "sankey_from";
	public static final String PLOT_COLUMN_SANKEY_TO = "sankey_to";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL);
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		return MAX_ROWS_100;
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
		return 1;
	}

	@Override
	public boolean isCombinable() {
		return false;
	}

	@Override
	public boolean supportsXAxisColumn(ChartPlotConfiguration plotConfig) {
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
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		int score = 0;

		// Data with more rows than MAX_ROWS_100 scores 0.
		if(data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();

			// The arguments 5 and 2 must stay in step with the same call in
			// fillPlotConfigurationWithSuggestedDefaults.
			List<String> diverseNominalColumns = ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 5, 2);

			// Example: 10 rows, exactly two diverse nominal columns and one numerical column give
			// 20 + 30 + 30 + 10 = 90. With 20 or more rows the total reaches 100. Two rows give
			// 80, since the row bonus needs at least 3. Three nominal columns with two numerical
			// columns give only 20.
			if (data.size() >= 2 && diverseNominalColumns.size() >= 2 && numberOfNumericalColumns > 0) {
				score += 20;
				if (numberOfNumericalColumns == 1) {
					score += 30;
				}
				if (diverseNominalColumns.size() == 2) {
					score += 30;
					if(data.size() >= 3){
						score += Math.min(20, data.size());
					}
				}
			}
		}
		// The usage factor is fixed at 0.
		return new PlotMatchResult(score, 0.);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(2);
		// Both the from and to entries accept nominal columns only.
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SANKEY_FROM, true, false, new DataType[]{DataType.NOMINAL}));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SANKEY_TO, true, false, new DataType[]{DataType.NOMINAL}));
		return list;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Arrays.asList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn, ChartData data) {
		// The type is set explicitly, so a configuration passed in from elsewhere becomes a sankey
		// plot.
		plotConfig.setPlotType(TYPE);

		// Unlike the scoring call, this passes the provider itself. If no numerical column is
		// found, the existing columns are left as they are.
		String bestNumericalCol = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this).stream().findFirst().orElse(null);
		if (bestNumericalCol != null) {
			plotConfig.setColumns(Collections.singletonList(bestNumericalCol));
		}

		List<String> diverseNominalColumns = ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 5, 2);

		// With fewer than two columns, from and to stay unset. Otherwise the first column becomes
		// "from" and the second "to", so the list order decides the direction.
		if(diverseNominalColumns.size() >= 2){
			Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
			additionalColumns.put(PLOT_COLUMN_SANKEY_FROM, diverseNominalColumns.get(0));
			additionalColumns.put(PLOT_COLUMN_SANKEY_TO, diverseNominalColumns.get(1));
			// The map is set back after the puts, so the update reaches the configuration whether
			// or not the getter returned a live map.
			plotConfig.setAdditionalColumns(additionalColumns);
		}

	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5SankeyChartDescriptionPlotBuilder();
	}
}
