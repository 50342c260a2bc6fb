/*
 * Bellcurve plots take the histogram score with a tenth of its usage factor, offer a single group
 * column and render through the bellcurve builder.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5BellcurveChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider for bellcurve plot.
 */
public class HTML5BellcurvePlotProvider extends HTML5HistogramPlotProvider {

    public static final String TYPE = "bellcurve";

    @Override
    public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
        // A fixed MAX_ROWS_1Million for every configuration, whether or not aggregation is
        // enabled.
        return MAX_ROWS_1Million;
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
        // Replaces the inherited additional columns with a single group column that accepts
        // nominal or date-time data.
        List<ProviderConfiguration> list = new ArrayList<>(1);
        list.add(
                new ProviderColumnConfiguration("group", false, false, DataType.NOMINAL, DataType.DATE_TIME)
        );
        return list;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        // essentially same as histogram
        PlotMatchResult histogramMatch = super.getMatchingFactorForData(data);
        // The matching score is passed through unchanged; only the usage factor is divided by 10.
        return new PlotMatchResult(histogramMatch.getMatchingScore(), histogramMatch.getUsageFactor() / 10);
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5BellcurveChartDescriptionPlotBuilder();
    }
}
