/*
 * Scores data for simple bar plots, keeping the series defaults but allowing aggregation over a
 * single group with sorting. Small data with a category and at most 10 numerical columns scores
 * highest, and larger or empty data scores only through a grouping column.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.util.ChartConfigUtilities;

/**
 * Provider for simple bar plot.
 */
public class HTML5BarPlotProvider extends HTML5AbstractSeriesPlotProvider {

    public static final String TYPE = "bar";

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
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        int score = 0;
        int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();

        int dataSize = data.size();
        // Zero rows fall to the else branch, and this guard keeps 80 / dataSize below from
        // dividing by zero.
        if (dataSize > 0 && dataSize <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE
                .createEmptyPlotConfiguration(getPlotType())) ) {
            // minimum requirements
            String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
            // More than 10 numerical columns, or no category column, leave the score at 0.
            if (colName != null && numberOfNumericalColumns > 0 && numberOfNumericalColumns <= 10) {
                score += 80;

                if (numberOfNumericalColumns > 4) {
                    // Integer division charges 4 per full group of four columns, e.g. 9 columns
                    // cost 8.
                    score -= 4 * (numberOfNumericalColumns / 4); // good with few same scale columns
                }

                if(dataSize < 15) {
                    score += 20;
                } else {
                    // Example: 100 rows with 2 numerical columns score 80 - 60 = 20.
                    if(dataSize > 40){
                        // penalize from 0 (at 40) on
                        score -= dataSize - 40;
                    }
                }
                // This check runs after the small-data bonus, so 3 rows score 80 + 20 - 20 - 26 =
                // 54.
                if(dataSize< 6) { // penalize small number of data
                    score -= 20;
                    score -= 80/dataSize;
                }

            }
        } else if (numberOfNumericalColumns > 0) {
            String bestGroupingNominalColumn =
                    ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);

            if (bestGroupingNominalColumn != null) {
                // Data over the limit, or empty data, scores 75 when it has a numerical and a
                // grouping column.
                score += 75;
            }
        }
        return new PlotMatchResult(score, 0.65);
    }
}
