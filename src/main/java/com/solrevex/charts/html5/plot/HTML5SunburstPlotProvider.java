/*
 * Defines the sunburst plot: one numerical value column plus up to five nominal or date-time level
 * columns, with no x-axis, polar form, stacking, aggregation or combining with other plots.
 * getMatchingFactorForData scores how well data suits a sunburst. It requires a category column, a
 * grouping nominal column, more than one row and a numerical column, and it lowers the score for
 * many numerical columns or many rows. The fill methods use the first best numerical column as the
 * value and the best category column as level 1.
 */
package com.solrevex.charts.html5.plot;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.plots.HTML5AbstractSeriesPlotProvider;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5SunburstChartDescriptionPlotBuilder;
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

public class HTML5SunburstPlotProvider extends HTML5AbstractSeriesPlotProvider {

	public static final String TYPE = "sunburst";

	public static final String PLOT_COLUMN_SUNBURST_LEVEL1 = "sunburst_level1";
	public static final String PLOT_COLUMN_SUNBURST_LEVEL2 = "sunburst_level2";
	public static final String PLOT_COLUMN_SUNBURST_LEVEL3 = "sunburst_level3";
	public static final String PLOT_COLUMN_SUNBURST_LEVEL4 = "sunburst_level4";
	public static final String PLOT_COLUMN_SUNBURST_LEVEL5 = "sunburst_level5";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL);
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
		return 1;
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		return Integer.MAX_VALUE;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		int score = 0;

		// Counts the candidate numerical columns in the data; null is passed here where the
		// defaults method below passes this provider.
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();

		// getMaxSupportedDataPoints ignores its argument and returns Integer.MAX_VALUE, so this
		// check passes for any row count up to that value.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			// category and grouping columns required
			String catColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
			String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
			// Both a category column and a grouping nominal column must exist; otherwise the score
			// stays 0.
			if (catColName != null && bestGroupingNominalColumn != null) {
				if (data.size() > 1 && numberOfNumericalColumns > 0) {
					score += 50;

					// The penalty uses integer division: 25 numerical columns give 25 / 10 = 2 and
					// a penalty of 4, while 10 or fewer columns give none.
					if (numberOfNumericalColumns > 10) {
						score -= 2 * (numberOfNumericalColumns / 10);
					}

					// penalize a very high number of data points
					if (data.size() > MAX_ROWS_500) {
						score -= 20;
						score -= 0.01 * data.size();
					}
				}
			}
		}
		// PlotMatchResult clamps the score to [0, 100], so negative scores become 0; the usage
		// factor 0.2 lies inside its allowed [0.0, 1.0] range.
		return new PlotMatchResult(score, 0.2);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		// Five level slots, from level 1 to level 5, each accepting a nominal or date-time column.
		List<ProviderConfiguration> list = new ArrayList<>(5);
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SUNBURST_LEVEL1, false, false, DataType.NOMINAL, DataType.DATE_TIME));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SUNBURST_LEVEL2, false, false, DataType.NOMINAL, DataType.DATE_TIME));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SUNBURST_LEVEL3, false, false, DataType.NOMINAL, DataType.DATE_TIME));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SUNBURST_LEVEL4, false, false, DataType.NOMINAL, DataType.DATE_TIME));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SUNBURST_LEVEL5, false, false, DataType.NOMINAL, DataType.DATE_TIME));

		return list;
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
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		// Builds a fresh plot configuration and replaces the chart's existing plot configurations
		// with this single one.
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
		this.fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn, ChartData data) {
		plotConfig.setPlotType(TYPE);

		// Select best y column
		List<String> bestNumericalPlotColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
		// Only the first best numerical column is used, which matches the one-column limit; if
		// there is none, the columns are left as they were.
		String yColName = bestNumericalPlotColumns.stream().findFirst().orElse(null);
		if (yColName != null) {
			plotConfig.setColumns(Collections.singletonList(yColName));
		}

		Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
		String catColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);

		// Only level 1 is filled, with the best category column, and levels 2 to 5 stay empty. The
		// changed map is written back through the setter afterwards.
		if (data.size() < getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			if (catColName != null) {
				additionalColumns.put(PLOT_COLUMN_SUNBURST_LEVEL1, catColName);
			}
		}
		plotConfig.setAdditionalColumns(additionalColumns);
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		// A new builder is created on every call.
		return new HTML5SunburstChartDescriptionPlotBuilder();
	}
}
