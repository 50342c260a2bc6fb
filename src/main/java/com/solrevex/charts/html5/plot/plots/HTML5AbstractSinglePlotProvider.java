/*
 * Configures and scores single-element series plots on top of the series provider. It caps each
 * plot at one column, turns off stacking, combining and polar mode, offers no extra columns, and
 * supports aggregation over a single group; the row limit becomes unbounded once aggregation is
 * enabled. The matching score favours small data with a category and a numerical column, or data
 * above the limit that has a grouping column.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5SingleSeriesChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.Collections;
import java.util.List;

/**
 * Generic provider for all plot types that represent a series with only a single element (e.g. gauge).
 */
public abstract class HTML5AbstractSinglePlotProvider extends HTML5AbstractSeriesPlotProvider {

    @Override
    public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
        // Unlike the series version this does not consult getAggregationSupport: an enabled
        // aggregation alone lifts the limit to Integer.MAX_VALUE, otherwise MAX_ROWS_500 applies.
        if (plotConfig.getAggregationConfiguration()
                .isEnabled()) {
            return Integer.MAX_VALUE;
        }
        return MAX_ROWS_500;
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
        // Replaces the series color_group column, so no additional columns are offered.
        return Collections.emptyList();
    }

    @Override
    public boolean isStackingSupported() {
        return false;
    }

    @Override
    public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
        // With this cap of 1 the inherited series defaults keep only the single best numerical
        // column.
        return 1;
    }


    @Override
    public boolean isCombinable() {
        return false;
    }

    @Override
    public boolean canBePolar() {
        return false;
    }

    @Override
    public AggregationSupport getAggregationSupport() {
        return AggregationSupport.SINGLE_GROUP;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        int score = 0;

        // Both columns are looked up up front, but the grouping column is only read when the data
        // exceeds the row limit.
        String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
        String bestCategoryNominalColumn = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);

        // The limit is measured against an empty configuration of this plot type.
        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE
                .createEmptyPlotConfiguration(getPlotType()))) {
            // minimum requirements (number of category columns and amount of data)
            int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null)
                    .size();
            if (bestCategoryNominalColumn != null && numberOfNumericalColumns > 0) {
                score += 50;

                // Example: 10 rows give 50 + 50 - 20 = 80, 3 rows give 100, and 25 rows give 50 -
                // 50 = 0.
                if (data.size() < 20) { // good for plots with few elements like gauge
                    score += 50;
                }

                if (data.size() > 5) { // the more data points the less likely to be a good usage
                    score -= data.size() * 2;
                }
            }
        } else if (bestGroupingNominalColumn != null) {
            // Data above the limit scores a flat 75 when a grouping column exists; without one it
            // stays 0.
            score += 75;
        }
        return new PlotMatchResult(score, 0.25);
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5SingleSeriesChartDescriptionPlotBuilder();
    }
}
