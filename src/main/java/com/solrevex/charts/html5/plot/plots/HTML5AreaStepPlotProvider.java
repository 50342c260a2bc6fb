/*
 * Area step plots keep the area scoring and limits, halve the usage factor and render through the
 * step area builder.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5StepAreaChartDescriptionPlotBuilder;

/**
 * Provider for area step plot.
 */
public class HTML5AreaStepPlotProvider extends HTML5AreaPlotProvider {

    public static final String TYPE = "areastep";


    @Override
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        PlotMatchResult areaMatch = super.getMatchingFactorForData(data);
        // Example: the area factor 0.75 becomes 0.375 here, while the score itself is unchanged.
        return new PlotMatchResult(areaMatch.getMatchingScore(), areaMatch.getUsageFactor() / 2);
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5StepAreaChartDescriptionPlotBuilder();
    }
}
