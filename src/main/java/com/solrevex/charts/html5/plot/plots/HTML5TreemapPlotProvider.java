/*
 * Describes treemap charts. A treemap takes one numerical value column, a name slot and group slot
 * for nominal or date-time columns, and a numerical color slot. It has no x axis, no polar mode,
 * no stacking and cannot be combined with other plots. Matching rewards a category column plus
 * numerical columns while the data fits the row limit. Past the limit, it gives only a small score
 * for groupable data. The default filler picks the value, name and group columns and turns on
 * aggregation by the grouping column when the data is too large. A color axis appears only when
 * the color slot is filled.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5TreemapChartDescriptionPlotBuilder;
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

/**
 * Provider for treemap charts.
 *
 */
public class HTML5TreemapPlotProvider extends HTML5AbstractSeriesPlotProvider {

	public static final String TYPE = "treemap";

	/**
	 * These are keys into the plot configuration's additional column map:
	 * getAdditionalConfigurations declares them, the default filler writes name and group, and
	 * hasColorAxis reads color.
	 */
	public static final String PLOT_COLUMN_TREEMAP_NAME = "treemap_name";
	public static final String PLOT_COLUMN_TREEMAP_GROUP = "treemap_group";
	public static final String PLOT_COLUMN_TREEMAP_COLOR = "treemap_color";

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
		// use higher limit if aggregation is enabled
		return plotConfig.getAggregationConfiguration().isEnabled() ? Integer.MAX_VALUE : MAX_ROWS_2k;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		int score = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		// The limit comes from a fresh empty configuration of this type, not from any user
		// configuration, so it does not depend on how a caller has set up aggregation.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			String catColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
			String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
			// All score in this branch needs a category column, at least two rows and one
			// numerical column; otherwise the result is 0.
			if (catColName != null && data.size() > 1 && numberOfNumericalColumns > 0) {
				score += 25;
				if (numberOfNumericalColumns > 1) {
					score += 25;
				}
				if (numberOfNumericalColumns > 10) {
					// reduce score a bit for many numerical columns
					score -= 2 * (numberOfNumericalColumns / 10);
				}
				if (data.size() > 50) {
					score -= 20; // make this plot less important
					// The compound assignment casts back to int, so 100 rows subtract 50 here and
					// 70 with the line above.
					score -= 0.5 * data.size(); // reduce score the more points
				}
				if (bestGroupingNominalColumn != null) {
					score += 10; // if a good color grouping category is found, increase score
				}
			}
		} else {
			// add some score if a numerical column and a grouping column exist
			if (numberOfNumericalColumns > 0) {
				String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
				if (bestGroupingNominalColumn != null) {
					score += 25;
				}
			}
		}
		// The usage factor is a fixed 0.6 whatever the score.
		return new PlotMatchResult(score, 0.6);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		// Name and group accept nominal or date-time columns, while color accepts only numerical
		// ones.
		List<ProviderConfiguration> list = new ArrayList<>(3);
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_TREEMAP_NAME, true, false,
												 new DataType[] { DataType.NOMINAL, DataType.DATE_TIME }));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_TREEMAP_GROUP, false, false,
												 new DataType[] {DataType.NOMINAL, DataType.DATE_TIME }));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_TREEMAP_COLOR, false, true,
												 new DataType[] { DataType.NUMERICAL }));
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
		return AggregationSupport.TWO_GROUPS;
	}

	@Override
	public boolean hasColorAxis(ChartPlotConfiguration plotConfig, ChartData data) {
		// Only the color slot's value decides this; the data argument is not consulted.
		return ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getAdditionalColumns().get(PLOT_COLUMN_TREEMAP_COLOR));
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
		// No category column is passed because a treemap has no x axis; the filled plot becomes
		// the configuration's only plot.
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn, ChartData data) {
		plotConfig.setPlotType(TYPE);
		List<String> bestNumericalPlotColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
		// The first best numerical column becomes the single value column; when there is none, the
		// columns stay as the configuration had them.
		String yColName = bestNumericalPlotColumns.stream().findFirst().orElse(null);
		if (yColName != null) {
			plotConfig.setColumns(Collections.singletonList(yColName));
			bestNumericalPlotColumns.remove(yColName);
		}
		Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
		String catColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
		String colorColumnName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
		// Data of the limit size or more takes the aggregation branch, and then no name column is
		// assigned.
		if (data.size() < getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			if (catColName != null) {
				additionalColumns.put(PLOT_COLUMN_TREEMAP_NAME, catColName);
			}
		} else {
			// automatically aggregate if there are too many values
			if (colorColumnName != null && !plotConfig.getAggregationConfiguration().isEnabled()) {
				plotConfig.getAggregationConfiguration().setEnabled(true);
				plotConfig.getAggregationConfiguration().setGroupByColumns(Collections.singletonList(colorColumnName));
			}
		}
		// The grouping column is assigned whether or not aggregation was switched on.
		if (colorColumnName != null) {
			additionalColumns.put(PLOT_COLUMN_TREEMAP_GROUP, colorColumnName);
		}
		// The map is stored back, so the changes above are kept even if the getter hands out a
		// copy.
		plotConfig.setAdditionalColumns(additionalColumns);
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5TreemapChartDescriptionPlotBuilder();
	}
}
