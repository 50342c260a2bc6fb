/*
 * Supplies the categorical map chart type, a map fed by nominal data. It fixes the capabilities:
 * one value column, at most MAX_ROWS_50k points, and no colour axis, combination, stacking, polar
 * form or aggregation. It offers join-column, join-key and show-all-areas settings, scores data
 * only by whether a nominal column exists, and fills defaults by picking the first nominal column.
 * fillChartConfigurationWithSuggestedDefaults builds one fresh plot configuration and delegates to
 * fillPlotConfigurationWithSuggestedDefaults, so both entry points share the same column choice.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5MapPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5CategoricalMapDescriptionPlotBuilder;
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
 * Html5 plot provider for maps with nominal (categorical) data.
 */
public class HTML5CategoricalMapProvider extends HTML5MapPlotProvider {

	/**
	 * Plot type identifier returned by getPlotType and used to create empty plot configurations of
	 * this kind.
	 */
	public static final String TYPE = "map_categorical";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Collections.singletonList(DataType.NOMINAL);
	}

	@Override
	public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
		return MAX_ROWS_50k;
	}

	@Override
	public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
		return 1;
	}

	@Override
	public boolean hasColorAxis(ChartPlotConfiguration plotConfig, ChartData data) {
		return false;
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
		// Counts every nominal column in the data, not just the best-ranked ones; only whether the
		// count is above zero matters below.
		int numberOfNominalColumns = (int) data.getAllColumns().stream().filter(ChartDataColumn::isNominal).count();
		// The row limit is read from a new empty configuration of this type, and this provider
		// always returns MAX_ROWS_50k. Data with more rows than that scores 0 whatever its columns
		// are.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			if (numberOfNominalColumns > 0) {
				score += 1;
			}
		}

		// The score is only ever 0 or 1 and carries a weight of 0.3.
		return new PlotMatchResult(score, 0.3);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {

		// Three settings are offered: the nominal column to join on, the join key chosen from
		// JOIN_KEY_TYPES with "name" as the default, and a show_all_areas switch that defaults to
		// true.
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
		// Replaces any existing plot list with a single-element list, so earlier plot
		// configurations are discarded.
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));

	}

	/**
	 * categoryColumn is ignored here; the choice depends only on the data and its column order.
	 */
	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
		// select a nominal categorical column
		String nominalColName = data.getAllColumns().stream().filter(ChartDataColumn::isNominal)
				.map(ChartDataColumn::getName)
				.findFirst().orElse(null);
		// The first nominal column in getAllColumns order wins; with no nominal column the list
		// holds a single null entry.
		plotConfig.setColumns(Collections.singletonList(nominalColName));
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5CategoricalMapDescriptionPlotBuilder();
	}
}
