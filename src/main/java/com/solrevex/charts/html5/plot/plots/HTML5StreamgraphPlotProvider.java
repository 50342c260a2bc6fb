/*
 * Rates how well data suits a streamgraph and declares aggregation by a single group, with
 * aggregation sorting supported; everything else comes from the series provider base. Within the
 * row limit, the score is built from the number of numerical columns, the category column and its
 * type, and the row count. Beyond the limit, only a flat 25 remains, and only when a numerical
 * column and a grouping nominal column both exist. The usage factor is always 0.05.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.util.ChartConfigUtilities;

/**
 * Provider for streamgraph charts.
 *
 */
public class HTML5StreamgraphPlotProvider extends HTML5AbstractSeriesPlotProvider {

	public static final String TYPE = "streamgraph";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		int score = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {

			if (numberOfNumericalColumns > 0) {
				score += 50;

				if (numberOfNumericalColumns > 4) {
					// Integer division makes the penalty step in fours: 5 to 7 columns subtract 4,
					// and 8 to 11 subtract 8.
					score -= 4 * (numberOfNumericalColumns / 4);
				}

				String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
				if (colName != null) {
					score += 30;
					if (data.getColumn(colName).isNominal()) {
						score += 10;
					} else if (data.getColumn(colName).isDateTime()) {
						score += 20;
					}
				}

				if (data.size() < 15) {
					score -= 20;
					// Together with the line above, 10 rows subtract 20 plus 30, so the penalty
					// grows as rows drop below 15.
					score -= 40 - data.size();
				} else if (data.size() > 1000) {
                    score -= 20;
                    score -= 2 * (data.size() / 1000);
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

		return new PlotMatchResult(score, 0.05);
	}

	@Override
	public AggregationSupport getAggregationSupport() {
		return AggregationSupport.SINGLE_GROUP;
	}

	@Override
	public boolean isAggregationSortingSupported() {
		return true;
	}
}
