/*
 * Scores line charts and inherits all configuration and rendering from the series base class,
 * adding only single-group aggregation with sorting. Within the row limit it rewards numerical
 * columns and a category column, with date-time categories earning more than nominal ones. It also
 * penalizes many columns and very few or very many rows. Past the limit it scores only when a
 * grouping column exists.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.util.ChartConfigUtilities;

/**
 * A plot provider for Line plots.
 *
 */
public class HTML5LinePlotProvider extends HTML5AbstractSeriesPlotProvider {

	/** Type for line plots */
	public static final String TYPE = "line";

	@Override
	public AggregationSupport getAggregationSupport() {
		return AggregationSupport.SINGLE_GROUP;
	}

	@Override
	public boolean isAggregationSortingSupported() {
		return true;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(final ChartData data) {
		int fitness = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			if (numberOfNumericalColumns > 0) {
				fitness += 50;
				// penalize more than 4 numerical columns
				if (numberOfNumericalColumns > 4) {
					// Example: 9 numerical columns subtract 4 * (9/4) = 8.
					fitness -= 4 * (numberOfNumericalColumns / 4);
				}
				String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
				if (colName != null) {
					// For example, 3 numerical columns, a date-time category and 500 rows score 50
					// + 30 + 20 = 100.
					fitness += 30;
					if (data.getColumn(colName).isNominal()) {
						fitness += 10;
					} else if (data.getColumn(colName).isDateTime()) {
						fitness += 20;
					}
				}
				if (data.size() < 15) {
					// penalize very few rows
					fitness -= 20;
					// Example: 10 rows subtract 20 + (40 - 10) = 50, and 5,500 rows in the branch
					// below subtract 20 + 2 * 5 = 30.
					fitness -= 40 - data.size();
				} else if (data.size() > 1000) {
					// penalize many rows
					fitness -= 20;
					fitness -= 2 * (data.size() / 1000);
				}
			}
		} else {
			if (numberOfNumericalColumns > 0) {
				String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
				if (bestGroupingNominalColumn != null) {
					fitness += 30;
				}
			}
		}
		return new PlotMatchResult(fitness, 0.9);
	}
}
