/*
 * Describes word clouds drawn from one nominal column, with an optional numerical weight column
 * and three integer rotation options. A word cloud stands alone: it is not combinable and has no x
 * axis, polar mode, stacking or aggregation, and its row cap is Integer.MAX_VALUE. Both matching
 * and the default filler take the best diverse nominal columns and accept only one with at most
 * 500 distinct values. Matching scores highest when the data has no numerical columns, and the
 * usage factor is a fixed 0.65.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5WordcloudChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderIntegerConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Provider for word cloud charts.
 *
 */
public class HTML5WordcloudPlotProvider extends HTML5ChartPlotProvider {

	public static final String TYPE = "wordcloud";

	public static final String PLOT_COLUMN_WEIGHT = "weight";

	public static final String KEY_ROTATION_FROM = "rotation_from";
	public static final String KEY_ROTATION_TO = "rotation_to";
	public static final String KEY_ROTATION_ORIENTATIONS = "rotation_orientations";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Collections.singletonList(DataType.NOMINAL);
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		return Integer.MAX_VALUE;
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
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();

		List<String> bestDiverseNominalColumns = ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 2, 4);
		// A column counts only if it has no more than 500 distinct values; if no column qualifies,
		// the score stays 0.
		if (bestDiverseNominalColumns.stream().anyMatch(colName -> data.getColumn(colName).getStatistics().distinctNominalCountNotAbove(500))) {
			score += 25;

			// Totals before the row penalty: no numerical columns give 100, one or two give 50,
			// and five give 25 - 5 = 20.
			if (numberOfNumericalColumns == 0) {
				score += 75;
			} else if (numberOfNumericalColumns <= 2) {
				score += 25;
			} else {
				score -= numberOfNumericalColumns;
			}

			if (numberOfNumericalColumns > 0 && data.size() < 50) {
				// reduce score for few data points
				score -= 20;
				// The remainder varies unevenly with row count: 30 rows subtract 20, 40 rows
				// subtract 0, and 49 rows subtract 31, each on top of the 20 above.
				score -= 80 % data.size();
			}
		}

		return new PlotMatchResult(score, 0.65);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(4);
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_WEIGHT, false, false, new DataType[] { DataType.NUMERICAL }));
		// Each rotation option gets its default through withDefault: rotation from is 0, rotation
		// to is 90, and the orientation count is 2.
		list.add(new ProviderIntegerConfiguration(KEY_ROTATION_FROM, false, false, -180, 180)
														.withDefault(0));
		list.add(new ProviderIntegerConfiguration(KEY_ROTATION_TO, false, false, 0, 360).withDefault(90));
		list.add(new ProviderIntegerConfiguration(KEY_ROTATION_ORIENTATIONS, false, false, 1, 360).withDefault(2));
		return list;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
		// No category column is passed because a word cloud has no x axis; the filled plot becomes
		// the configuration's only plot.
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn, ChartData data) {
		plotConfig.setPlotType(TYPE);
		// This repeats the matching filter, so the chosen column is the first one matching would
		// credit; when none qualifies, the plot's columns are left unchanged.
		ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 2, 4).stream().filter(colName -> data.getColumn(colName).getStatistics().distinctNominalCountNotAbove(500)).findFirst().
				ifPresent(bestDiverseNominalCol -> plotConfig.setColumns(Collections.singletonList(bestDiverseNominalCol)));
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5WordcloudChartDescriptionPlotBuilder();
	}
}
