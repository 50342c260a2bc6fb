/*
 * Supplies the column chart type on top of the shared series provider, adding single-group
 * aggregation with sorting and its own scoring. getMatchingFactorForData rates data by its
 * numerical column count, the presence of a category or grouping column, and the row count, with a
 * weight of 0.85.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.util.ChartConfigUtilities;

/**
 * Html5 plot provider for bar charts.
 */
public class HTML5ColumnPlotProvider extends HTML5AbstractSeriesPlotProvider {

	public static final String TYPE = "column";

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
		int score = 0;
		int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
		// The row limit comes from the inherited getMaxSupportedDataPoints, applied to an empty
		// configuration of this type.
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			String catColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
			String groupName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);

			// This branch catches data with no category and no group, with no numerical column, or
			// with more than six numerical columns. It scores 40 only when a category column
			// exists and there are zero numerical columns; otherwise it scores 0.
			if ((catColName == null && groupName == null) || numberOfNumericalColumns <= 0 || numberOfNumericalColumns > 6) {
				if (catColName != null && numberOfNumericalColumns == 0) {
					score += 40;
				}
			} else {

				if (catColName != null) {
					// A category column earns 80; a group column alone earns 50.
					score += 80;
				} else {
					score += 50;
				}
				// column charts become unreadable with many columns
				if (numberOfNumericalColumns > 4) {
					// The penalty uses the remainder by 4, so 5 columns cost 5 points and 6
					// columns cost 10.
					score -= 5 * (numberOfNumericalColumns % 4);
				}
				// column charts become unreadable with >6 items without grouping
				if(groupName == null && data.size()<= 6) {
					score += 20;
				} else  if(groupName == null) {
					// Without grouping, the row count is subtracted: 30 rows with a category
					// column give 80 - 30 = 50.
					score -= data.size();
				}

			}
		} else {
			// only use if we have a natural group column in the data set
			if(numberOfNumericalColumns > 0) {
				String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
				if(bestGroupingNominalColumn != null) {
					// Above the row limit, only data with a numerical column scores: 100 with a
					// grouping column, 25 without.
					score += 100;
				} else {
					score += 25;
				}
			}
		}
		return new PlotMatchResult(score, 0.85);
	}
}
