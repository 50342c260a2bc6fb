/*
 * Scores and configures Andrews curves plots, reusing the parallel coordinates provider it extends
 * but with its own type name, a cap of 10 columns, its own matching score and its own plot
 * builder.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AndrewsCurvesChartDescriptionPlotBuilder;
import com.solrevex.charts.util.ChartConfigUtilities;

/**
 * Provider for andrews curves plot.
 */
public class HTML5AndrewsCurvesPlotProvider extends HTML5ParallelCoordinatesPlotProvider {

    public static final String TYPE = "andrews_curves";

    @Override
    public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
        // Fixed cap of 10, whatever the configuration holds.
        return 10;
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        int score = 0;

        int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
        String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);

        // Needs at least two numerical columns and data within the inherited row limit; otherwise
        // the score stays 0.
        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE
                .createEmptyPlotConfiguration(getPlotType())) && numberOfNumericalColumns > 1) {
            score += 50;

            // Example: 8 numerical columns with a grouping column give 50 - 16 + 30 = 64, while 5
            // columns with a grouping column give 80.
            if (numberOfNumericalColumns > 6) {
                score -= numberOfNumericalColumns * 2;
            }

            if (bestGroupingNominalColumn != null) {
                score += 30;
            }
        }
        // The usage factor is 0.2 in every case, independent of the score.
        return new PlotMatchResult(score, 0.2);
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5AndrewsCurvesChartDescriptionPlotBuilder();
    }
}
