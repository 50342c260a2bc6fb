/*
 * Scores and configures packed-bubble charts, which plot exactly one numerical value column with
 * optional name and color columns. Scoring and default filling share the same helper lookups: the
 * best category column becomes the bubble name and the best grouping nominal column becomes the
 * color. Row count is capped by the inherited MAX_ROWS_2k limit whatever the configuration.
 * Aggregation, stacking, polar and x-axis features are all switched off.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5PackedBubbleChartDescriptionPlotBuilder;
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
 * A plot provider for Packed Bubble plots.
 *
 */
public class HTML5PackedBubblePlotProvider extends HTML5ChartPlotProvider {

	/**
	 * A single value column; the default filler trims its column list to this count.
	 */
	private static final int MAX_COLUMNS = 1;

    /** Type for packed bubble plots */
    public static final String TYPE = "packedbubble";

	/** Column which determines the name of the bubbles */
	public static final String PLOT_COLUMN_NAME = "packedbubble_name";

	/** Column which determines the color of the bubbles */
	public static final String PLOT_COLUMN_COLOR = "color";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL);
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		return MAX_ROWS_2k;
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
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
		int fitness = 0;
		// Over the row limit the score stays 0, regardless of the columns.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
			String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
			String bestCategoryColumn = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
			// Points build from 20 for any numerical column up to at most 100. For example, three
			// numerical columns with a category column but no grouping column give 20 + 30 = 50.
			if (numberOfNumericalColumns >= 1) {
				fitness += 20;
				// for bubble names
				if (bestCategoryColumn != null) {
					fitness += 30;
				}
				// reward exactly one numerical column
				if (numberOfNumericalColumns == 1) {
					fitness += 20;
				}
				// reward a grouping column
				if (bestGroupingNominalColumn != null) {
					fitness += 30;
				}
			}
		}
		// 0.49 is returned alongside the fitness unchanged.
		return new PlotMatchResult(fitness, 0.49);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(2);
		// Bubble names must come from a nominal column, while the color column may also be
		// date-time.
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_NAME, false, false, DataType.NOMINAL));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_COLOR, false, false, DataType.NOMINAL, DataType.DATE_TIME));
		return list;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(HTML5PackedBubblePlotProvider.TYPE);
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Arrays.asList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
		plotConfig.setPlotType(TYPE);
		// Unlike the scorer, this takes the plain numerical column list, so the chosen column may
		// differ from the top-ranked one. An empty list yields no value column.
		plotConfig.setColumns(ChartConfigUtilities.INSTANCE.getNumericalColumns(data).stream().limit(getMaxNumberOfColumns(plotConfig)).collect(Collectors.toList()));
		Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
		// Either lookup can return null, as the scorer's checks show, and that null is stored as
		// is under its key.
		additionalColumns.put(PLOT_COLUMN_NAME, ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data));
		additionalColumns.put(PLOT_COLUMN_COLOR, ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data));
		plotConfig.setAdditionalColumns(additionalColumns);
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5PackedBubbleChartDescriptionPlotBuilder();
	}
}
