/*
 * Describes a point map plot type that places points by latitude and longitude columns. These
 * columns are chosen through additional column settings, not plot columns. Capabilities are fixed:
 * no value columns, no x-axis column, no stacking, aggregation, combining or polar mode, and a
 * MAX_ROWS_500k row cap. The data-fit score is a flat 1 point, given only when the data fits that
 * cap and has at least two numerical columns. Suggested defaults wrap one configuration of this
 * type as the chart's only plot.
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
import com.solrevex.charts.html5.plot.plots.builder.HTML5PointMapDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderBooleanConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of a point map plot.
 */
public class HTML5PointMapProvider extends HTML5MapPlotProvider {

	/**
	 * These keys index the plot configuration's additional column map and also name the matching
	 * entries in getAdditionalConfigurations.
	 */
	public static final String PLOT_COLUMN_NAME = "name";
	public static final String PLOT_COLUMN_COLOR = "color";
	public static final String PLOT_COLUMN_SIZE = "size";
	public static final String PLOT_BACKGROUND_LABELS = "background_labels";

	public static final String TYPE = "map_point";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		// No data types are returned, which matches the zero value columns reported by
		// getMaxNumberOfColumns.
		return Collections.emptyList();
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		return MAX_ROWS_500k;
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
		return 0;
	}

	@Override
	public boolean hasColorAxis(ChartPlotConfiguration plotConfig, ChartData data) {
		// A color axis is reported only when the configured color column exists in the data and is
		// numerical. A nominal or date-time color column is also accepted in
		// getAdditionalConfigurations, but it yields no color axis.
		String colorColName = plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR);
		ChartDataColumn colorColumn = data.getColumn(colorColName);
		return colorColumn != null && colorColumn.isNumerical();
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
		// Both conditions must hold for the single point. Otherwise the score stays 0.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))
				&& numberOfNumericalColumns >= 2) {
			score += 1;
		}

		// The usage factor is fixed at 0.2.
		return new PlotMatchResult(score, 0.2);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(6);
		// Latitude and longitude accept numerical columns only, matching the two-numerical-column
		// condition in getMatchingFactorForData.
		list.add(new ProviderColumnConfiguration("map_lat_column", true, false, false, new DataType[] {DataType.NUMERICAL}));
		list.add(new ProviderColumnConfiguration("map_lon_column", true, false, false, new DataType[] {DataType.NUMERICAL}));

		// The color column may be numerical, nominal or date-time. Per hasColorAxis, only a
		// numerical one produces a color axis.
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_COLOR, false, true, false, new DataType[] {DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME}));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_SIZE, false, false, false, new DataType[] {DataType.NUMERICAL }));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_NAME, false, false, false, new DataType[] {DataType.NOMINAL, DataType.DATE_TIME}));
		// The background labels option defaults to FALSE.
		list.add(new ProviderBooleanConfiguration(PLOT_BACKGROUND_LABELS, false, false).withDefault(Boolean.FALSE));
		return list;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType());
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);

		// Collections.singletonList gives an immutable one-element list, so the chart holds
		// exactly this plot.
		configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn, ChartData data) {

	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5PointMapDescriptionPlotBuilder();
	}
}
