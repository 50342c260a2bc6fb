/*
 * Describes the pareto plot type. It reports fixed capabilities: no stacking, combining or polar
 * mode, one value column, single-group aggregation and no extra options. getMatchingFactorForData
 * scores how well a data set fits, favouring small data with a numerical column and a category
 * column. fillChartConfigurationWithSuggestedDefaults builds an empty configuration of this type,
 * lets the inherited plot-level fill populate it, and installs it as the chart's only plot.
 * createPlotBuilder supplies the pareto builder used to render it.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5ParetoChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HTML5ParetoPlotProvider extends HTML5AbstractSeriesPlotProvider {

	public static final String TYPE = "pareto";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public boolean isStackingSupported() {
		return false;
	}

	@Override
	public AggregationSupport getAggregationSupport() {
		return AggregationSupport.SINGLE_GROUP;
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// getAggregationSupport returns SINGLE_GROUP here, so the first test always passes and the
		// limit depends only on the plot configuration. Enabled aggregation lifts the cap to
		// Integer.MAX_VALUE; otherwise MAX_ROWS_50k applies.
		return (getAggregationSupport() != AggregationSupport.NONE && plotConfig.getAggregationConfiguration().isEnabled()) ? Integer.MAX_VALUE : MAX_ROWS_50k;
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		return Collections.emptyList();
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
	public boolean canBePolar() {
		return false;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		int score = 0;

		// This count is computed before the size check so that both scoring branches below can use
		// it.
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		// Data larger than the limit for a fresh configuration of this type scores 0.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			String bestCategoryColumn = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
			// Example: 10 rows, a numerical column and a category column give 50 - 20 + 50 = 80.
			// 19 rows without a category column give 50 - 38 = 12. Six rows or fewer take no
			// penalty.
			if (data.size() < 20 && numberOfNumericalColumns > 0) {
				score += 50;

				if (data.size() > 6) {
					score -= 2 * data.size();
				}

				if (bestCategoryColumn != null) {
					score += 50;
				}
			} else if (numberOfNumericalColumns > 0) {
				String groupByName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
				if (groupByName != null) {
					score += 25;
				}
			}
		}

		// The usage factor is fixed at 0.5, whatever the score.
		return new PlotMatchResult(score, 0.5);
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType());
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Arrays.asList(plotConfig));
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5ParetoChartDescriptionPlotBuilder();
	}

}
