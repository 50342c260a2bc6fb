/*
 * Supplies the choropleth map chart type, a map driven by one numerical value column joined to map
 * areas through a nominal column. Its row limit depends on whether aggregation is enabled in the
 * plot configuration. It allows predefined-group aggregation with a colour axis, but no
 * combination, stacking, polar form or x-axis column. Scoring, settings and default filling follow
 * the categorical map provider, with numerical columns in place of nominal ones.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5MapPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5ChoroplethMapDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderBooleanConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderSelectionConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Html5 plot provider for maps with numerical (value) data.
 */
public class HTML5ChoroplethMapProvider extends HTML5MapPlotProvider {

	public static final String TYPE = "map_choropleth";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Collections.singletonList(DataType.NUMERICAL);
	}

	@Override
	public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
		// Enabling aggregation lifts the limit to Integer.MAX_VALUE; without it, data beyond
		// MAX_ROWS_5k rows is not supported.
		return plotConfig.getAggregationConfiguration().isEnabled() ? Integer.MAX_VALUE : MAX_ROWS_5k;
	}

	@Override
	public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
		return 1;
	}

	@Override
	public boolean hasColorAxis(ChartPlotConfiguration plotConfig, ChartData data) {
		return true;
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
		return AggregationSupport.PREDEFINED_GROUP;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(final ChartData data) {
		int score = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		// The limit is read from a fresh empty configuration, so this branch depends on that
		// configuration's aggregation default rather than on any setting the user made.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			if (numberOfNumericalColumns > 0) {
				score += 1;
			}
		} else {
			// only use if we have a natural group column in the data set
			if(numberOfNumericalColumns > 0) {
				// Above the row limit, a numerical column alone is not enough; the data must also
				// offer a grouping nominal column for the score to reach 1.
				String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
				if(bestGroupingNominalColumn != null) {
					score += 1;
				}
			}
		}
		// Each branch adds at most 1, so the score is 0 or 1 and carries a weight of 0.5.
		return new PlotMatchResult(score, 0.5);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {

		// These are the same three map settings as the categorical map: a join column restricted
		// to nominal data, a join key from JOIN_KEY_TYPES defaulting to "name", and show_all_areas
		// defaulting to true.
		List<ProviderConfiguration> list = new ArrayList<>(3);

		// add map join column selection
		list.add(new ProviderColumnConfiguration("map_join_column", true, false, false, new DataType[] { DataType.NOMINAL }));
		list.add(new ProviderSelectionConfiguration("map_join_key", true, false, Arrays.asList(JOIN_KEY_TYPES)).withDefault("name"));
		list.add(new ProviderBooleanConfiguration("show_all_areas", false, false).withDefault(true));

		return list;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType());
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		// The configuration ends with exactly this one plot; earlier plot configurations are
		// replaced.
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
		// Columns are left empty when the data has no numerical column.
		List<String> numericalColNames = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null);
		// Only the top-ranked numerical column is used, matching the single column allowed by
		// getMaxNumberOfColumns; categoryColumn plays no part.
		if (!numericalColNames.isEmpty()) {
			plotConfig.setColumns(Collections.singletonList(numericalColNames.get(0)));
		}
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5ChoroplethMapDescriptionPlotBuilder();
	}
}
