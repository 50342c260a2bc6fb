/*
 * Supplies the box-plot chart type to the HTML5 chart layer. It reports fixed capabilities, offers
 * one optional grouping column, scores how well a data set suits box plots, and hands rendering to
 * the box-plot description builder. Once the group column offered by getAdditionalConfigurations
 * is set, getMaxNumberOfColumns narrows the plot to a single value column.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5BoxplotChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Html5 plot provider for box-plots.
 */
public class HTML5BoxplotPlotProvider extends HTML5AbstractSeriesPlotProvider {

	/**
	 * Key under which the optional grouping column is stored in the plot configuration's
	 * additional columns; getMaxNumberOfColumns and getAdditionalConfigurations both use it.
	 */
	public static final String PLOT_COLUMN_GROUP = "group";
	public static final int MAX_COLUMNS = 100;

	private static final String TYPE = "boxplot";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
		// A grouped box plot takes exactly one value column; without a group, up to MAX_COLUMNS
		// value columns are allowed.
		if (ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getAdditionalColumns().get(PLOT_COLUMN_GROUP))) {
			return 1;
		}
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
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(1);
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_GROUP, false, false, new DataType[] { DataType.NOMINAL, DataType.DATE_TIME }));

		return list;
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
	public PlotMatchResult getMatchingFactorForData(final ChartData data) {
		int score = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		// Any numerical column earns 50. A grouping column that passes the distinct-count check of
		// 4 adds another 50, and very wide data loses points.
		if (numberOfNumericalColumns > 0) {
			score += 50;
			if(numberOfNumericalColumns > MAX_COLUMNS) {
				// Integer division makes the penalty grow once per full hundred columns: 250
				// columns cost 8 * 2 = 16, leaving 34 before the grouping bonus, while 150 columns
				// cost 8.
				score -= 8 * (numberOfNumericalColumns / MAX_COLUMNS);
			}
			String colName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
			if (colName != null && data.getColumn(colName).getStatistics().distinctNominalCountNotAbove(4)) {
				score += 50;
			}
		}

		return new PlotMatchResult(score, 0.2);
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5BoxplotChartDescriptionPlotBuilder();
	}
}
