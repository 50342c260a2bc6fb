/*
 * Scores data for area plots, which keep the series defaults but allow aggregation over a single
 * group with sorting. Data within the row limit is scored on its numerical columns, category
 * column and size, while larger data scores only when a grouping column exists. The spline and
 * step variants build on this score.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.util.ChartConfigUtilities;

/**
 * Provider for area plot.
 */
public class HTML5AreaPlotProvider extends HTML5AbstractSeriesPlotProvider {

    public static final String TYPE = "area";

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


        // The limit comes from getMaxSupportedDataPoints on an empty configuration of this plot
        // type, so a subclass that overrides the limit or the type also moves this branch.
        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE
                .createEmptyPlotConfiguration(getPlotType()))) { // let agg do rest

            if (numberOfNumericalColumns > 0) {
                score += 50;

                if (numberOfNumericalColumns > 4) {
                    // Integer division steps the penalty in fours: 5 to 7 columns cost 4, 8 to 11
                    // cost 8.
                    score -= 4 * (numberOfNumericalColumns / 4); // good with few same scale columns
                }

                String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
                if (colName != null) {
                    // Example: 3 numerical columns, a date-time category and 500 rows give 50 + 30
                    // + 20 = 100.
                    score += 30;
                    if (data.getColumn(colName).isNominal()) {
                        score += 10;
                    } else if (data.getColumn(colName).isDateTime()) {
                        score += 20;
                    }
                }

                // Small data loses 20 plus 40 minus its size, e.g. 10 rows lose 50; above 1000
                // rows the loss is 20 plus 2 per full thousand, e.g. 5000 rows lose 30.
                if (data.size() < 15) {
                    score -= 20;
                    score -= (40 - data.size());
                } else if (data.size() > 1000) {
                    score -= 20; // penalize
                    score -= 2 * (data.size() / 1000);
                }
            }
        } else if (numberOfNumericalColumns > 0) {
            // Over the limit only a grouping column earns points; with none the score stays 0.
            String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);

            if (bestGroupingNominalColumn != null) {
                score += 25;
            }
        }
        return new PlotMatchResult(score, 0.75);
    }
}
