package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Andrews curves plot builder, based on the parallel coordinates plot builder.
 */
public class HTML5AndrewsCurvesChartDescriptionPlotBuilder extends HTML5ParallelCoordinatesChartDescriptionPlotBuilder {


    @Override
    public RegularAxisType getXAxisType() {
        // Both axes are linear: x is the parameter t and y is f(t).
        return RegularAxisType.LINEAR_AUTO;
    }

    @Override
    public RegularAxisType getYAxisType() {
        return RegularAxisType.LINEAR_AUTO;
    }

    /**
     * Writes nothing; the x values here are t, not data columns.
     */
    @Override
    public void writeXAxisModifications(JsonGenerator accumulator) {
    }

    @Override
    protected void writeInnerDataArray(JsonGenerator accumulator, List<Double> yValues, ChartProgressMonitor progressMonitor)
            throws ChartGenerationException, IOException {

        // Convert the values to a primitive array
        double[] xi = ArrayUtils.toPrimitive(yValues.toArray(new Double[0]));

        // Restrict visible range to 2 PI, because every 2PI the plot acts repetitively
        // step is 2 PI / 100
        double step = 0.06283185307179587;
        // 101 points from -π in steps of 2π/100 end at -π + 100·(2π/100) = π, up to floating-point
        // drift.
        double t = -Math.PI;
        int iteration = 0;
        int stepSize = 1;

        // Calculate the y values in 101 points from -PI to PI and write them to the JSON generator
        for (int count = 0; count < 101; count++) {
            accumulator.writeStartArray();

            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, t);
            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, calculateY(t, xi));

            accumulator.writeEndArray();

            // Iteration 0 always advances the monitor, so each curve moves it at least once. The
            // product passed as the divisor must not be zero.
            checkProgressMonitor(progressMonitor, iteration++, stepSize, rowCounter * values.size());
            t += step;
        }
    }

    @Override
    protected void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
        accumulator.writeFieldName("tooltip");
        accumulator.writeStartObject();

        accumulator.writeFieldName("headerFormat");
        // The point key is t, shown with 4 decimals.
        accumulator.writeString("<span style=\"font-size: 10px\">{point.key:.4f}</span><br/>");

        // false because the tooltip object was already opened above.
        writePlotTooltipDefaults(accumulator, chartConfig, tooltipConfig, false);

        accumulator.writeEndObject();
    }

    /**
     * Calculates the value of y.
     *
     * @param t value want to evaluate
     * @param xi the Fourier coefficients
     * @return the y evaluated by t
     */
    private static double calculateY(double t, double... xi) {
        // A row with no values gives NaN for every t.
        if (xi.length == 0) {
            return Double.NaN;
        }

        // f(t) = x1/√2 + x2·sin t + x3·cos t + x4·sin 2t + x5·cos 2t + …
        double result = xi[0] / Math.sqrt(2);

        for (int i = 1; i < xi.length; i++) {
            // Example: i=1 gives ceil(0.5)=1 with sin, i=2 gives 1 with cos, i=3 gives 2 with sin,
            // i=4 gives 2 with cos.
            int multiplier = (int) Math.round(Math.ceil(i / 2.0d));
            if (i % 2 == 0) {
                result += xi[i] * Math.cos(t * multiplier);
            } else {
                result += xi[i] * Math.sin(t * multiplier);
            }
        }

        return result;
    }
}
