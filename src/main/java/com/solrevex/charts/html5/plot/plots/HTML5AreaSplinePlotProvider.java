/*
 * Area spline plots reuse the area score with a lower row limit and one fifth of its usage factor.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.AggregationSupport;

/**
 * Provider for area spline plot.
 */
public class HTML5AreaSplinePlotProvider extends HTML5AreaPlotProvider {

    public static final String TYPE = "areaspline";

    @Override
    public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
        if (getAggregationSupport() != AggregationSupport.NONE && plotConfig.getAggregationConfiguration()
                .isEnabled()) {
            return Integer.MAX_VALUE;
        }
        // Without enabled aggregation the limit drops to MAX_ROWS_5k; the area score reads this
        // limit through getMaxSupportedDataPoints, so it also moves the within-limit branch there.
        return MAX_ROWS_5k;
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        // same score as area, lower usage factor
        PlotMatchResult areaMatch = super.getMatchingFactorForData(data);
        // With the area usage factor of 0.75 this gives 0.15, while the score is passed through.
        return new PlotMatchResult(areaMatch.getMatchingScore(), areaMatch.getUsageFactor() / 5);
    }
}
