/*
 * Collects one from/to/weight triple per data row and writes them as a chord (dependency wheel)
 * series, plus a per-type options object whose tooltip is built from plot settings with fallback
 * to chart settings. initializeBuilder must run first: it resets the collected triples, resolves
 * the "chord_from" and "chord_to" columns and the first plot column, and rejects endpoint columns
 * that are unset, absent or not nominal. The row consumer then fills chordValues, and writePlot
 * reads it back, skipping triples whose weight is NaN. getAdditionalJavaScripts supplies the
 * sankey and dependency-wheel module scripts from classpath resources.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.SankeyValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

/**
 * Builder for the arc chord chart
 *
 */
public class HTML5ChordChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

    /**
     * Both resources are loaded on each getAdditionalJavaScripts call and returned in this order,
     * sankey first.
     */
    private static final String SANKEY_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/sankey.js";
    private static final String CHORD_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/dependency-wheel.js";
    /**
     * Used as both the series "name" and "fullkey", so every chord series carries the same label
     * regardless of its data.
     */
    private static final String CHORD_SERIES_NAME = "Chord";

    private ChartConfiguration chartConfig;
    private ChartPlotConfiguration plotConfig;

    /**
     * Holds one entry per consumed row, NaN weights included; filtering happens only in writePlot.
     */
    private List<SankeyValues> chordValues;

    private ChartDataColumn fromColumn;
    private ChartDataColumn toColumn;
    private ChartDataColumn plotColumn;

    @Override
    public void initializeBuilder(final ChartConfiguration configuration, final ChartPlotConfiguration plotConfig, final ChartData data)
            throws ChartConfigurationException {
        this.chartConfig = configuration;
        this.plotConfig = plotConfig;

        // Resetting every field here keeps a reused builder from carrying rows or columns from an
        // earlier chart.
        this.chordValues = new ArrayList<>();
        this.fromColumn = null;
        this.toColumn = null;
        this.plotColumn = null;

        // Column names come from the plot's additional-column map; an unset name is rejected
        // before any lookup so the error names the missing setting rather than a column.
        String fromColName = plotConfig.getAdditionalColumns().get("chord_from");
        if (!ChartConfigUtilities.INSTANCE.isValueSet(fromColName)) {
            throw new ChartConfigurationException("column_not_set.chord.from");
        }
        if (data.getColumn(fromColName) == null) {
            throw new ChartConfigurationException("column_missing.chord.from", fromColName);
        }

        String toColName = plotConfig.getAdditionalColumns().get("chord_to");
        if (!ChartConfigUtilities.INSTANCE.isValueSet(toColName)) {
            throw new ChartConfigurationException("column_not_set.chord.to");
        }
        if (data.getColumn(toColName) == null) {
            throw new ChartConfigurationException("column_missing.chord.to", toColName);
        }
        fromColumn = data.getColumn(fromColName);
        toColumn = data.getColumn(toColName);
        plotColumn = data.getColumn(this.plotConfig.getColumns().get(0));
        // Endpoint columns must be nominal because their string values become node names in the
        // chord.
        if (!fromColumn.isNominal()) {
            throw new ChartConfigurationException("column_wrong_type.chord.from", fromColName);
        }
        if (!toColumn.isNominal()) {
            throw new ChartConfigurationException("column_wrong_type.chord.to", toColName);
        }
    }

    @Override
    public Consumer<ChartDataRow> getDataRowConsumer() {
        // The lambda reads the column fields when each row arrives, so it depends on
        // initializeBuilder having run; rows are not merged, so two rows with the same from/to
        // pair become two separate links.
        return row -> {
            SankeyValues value = new SankeyValues();
            value.setFrom(row.getValueAsString(fromColumn));
            value.setTo(row.getValueAsString(toColumn));
            value.setValue(row.getValue(plotColumn));
            chordValues.add(value);
        };
    }

    @Override
    public void writePlot(final JsonGenerator accumulator, final int plotIndex, final ChartProgressMonitor progressMonitor)
            throws ChartGenerationException {

        try {

            accumulator.writeFieldName("type");
            accumulator.writeString(getHighChartsType());

            accumulator.writeFieldName("name");
            accumulator.writeString(CHORD_SERIES_NAME);

            accumulator.writeFieldName("fullkey");
            accumulator.writeString(CHORD_SERIES_NAME);

            // Declares the positional layout of each data entry below: every link is written as a
            // three-element array in from, to, weight order.
            accumulator.writeFieldName("keys");
            accumulator.writeStartArray();
            accumulator.writeString("from");
            accumulator.writeString("to");
            accumulator.writeString("weight");
            accumulator.writeEndArray();

            accumulator.writeFieldName("size");
            accumulator.writeString("95%");

            accumulator.writeFieldName("data");
            accumulator.writeStartArray();
            // Counts only written links, so the progress index skips rows dropped for a NaN
            // weight.
            int i = 0;
            for (SankeyValues value : chordValues) {
                // A NaN weight drops the link entirely; for example five rows with one NaN weight
                // produce four data arrays.
                if (Double.isNaN(value.getValue())) {
                    continue;
                }

                accumulator.writeStartArray();

                // Node names are passed to the helper with a maximum length of 30.
                HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getFrom(), 30);
                HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getTo(), 30);
                HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value.getValue());

                accumulator.writeEndArray();
                checkProgressMonitor(progressMonitor, i++, 1, 1);
            }
            accumulator.writeEndArray();

            // Style and colors are appended after the data array, inside the same series object.
            HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
                    plotConfig.getStyleConfiguration(), plotConfig, plotIndex, 0);
            // Write color
            HTML5ChartGenerationUtilities.INSTANCE.writeColorsArray(accumulator, plotConfig.getStyleConfiguration());
        } catch (IOException e) {
            // Any generator I/O failure is rethrown as a chart error tagged with the plot type.
            throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
        }
    }

    @Override
    public void writePlotOptions(final JsonGenerator accumulator) throws ChartGenerationException {
        try {

            // The options object is keyed by the same type string written in the series, the
            // configured plot type.
            accumulator.writeFieldName(getHighChartsType());
            accumulator.writeStartObject();

            writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());
            HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());
            accumulator.writeEndObject();

        } catch (IOException e) {
            throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
        }

    }

    /**
     * A chord has no axes, so both axis types and both axis descriptions are null.
     */
    @Override
    public RegularAxisType getXAxisType() {
        return null;
    }

    @Override
    public RegularAxisType getYAxisType() {
        return null;
    }

    @Override
    public String getXAxisDescription() {
        return null;
    }

    @Override
    public String getYAxisDescription() {
        return null;
    }

    @Override
    public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
        return Arrays.asList(
                new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(SANKEY_JS_RESOURCE)), 
                new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(CHORD_JS_RESOURCE)));
    }

    @Override
    protected String getHighChartsType() {
        return this.plotConfig.getPlotType();
    }

    private void writeCustomTooltip(final JsonGenerator accumulator, final ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
        accumulator.writeFieldName("tooltip");
        accumulator.writeStartObject();

        // Plot-level decimals win when non-null; otherwise the chart-level value is used, which
        // may itself be null.
        Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals())
                .orElse(this.chartConfig.getTooltipConfiguration()
                        .getValueDecimals());
        // A null or blank plot prefix falls back to the chart prefix; the chart value is taken
        // as-is and only defaulted to empty just below.
        String prefix = Optional.ofNullable(tooltipConfig.getValuePrefix())
                .filter(StringUtils::isNotBlank)
                .orElse(this.chartConfig.getTooltipConfiguration()
                        .getValuePrefix());
        String suffix = Optional.ofNullable(tooltipConfig.getValueSuffix())
                .filter(StringUtils::isNotBlank)
                .orElse(this.chartConfig.getTooltipConfiguration()
                        .getValueSuffix());

        // Replacing null with empty keeps "null" from appearing in the concatenated format
        // strings.
        prefix = Optional.ofNullable(prefix)
                .orElse("");

        suffix = Optional.ofNullable(suffix)
                .orElse("");

        accumulator.writeFieldName("headerFormat");
        accumulator.writeString("");

        // Example: decimals 2, prefix "$" and empty suffix give "${point.weight:,.2f}"; with no
        // decimals it is "${point.weight}".
        String pointWeight = (valueDecimals != null) ? "{point.weight:,." + valueDecimals + "f}" : "{point.weight}";
        pointWeight = prefix + pointWeight + suffix;

        // Link tooltips read "source → target: weight" with the weight in bold; the header is
        // emptied above so only this line shows.
        String pointFormat = "{point.fromNode.name} \u2192 {point.toNode.name}: <b>" + pointWeight + "</b><br/>";

        accumulator.writeFieldName("pointFormat");
        accumulator.writeString(pointFormat);

        // Node tooltips use the node's summed weight with the same decimals, prefix and suffix as
        // links.
        String nodeSum = (valueDecimals != null) ? "{point.sum:,." + valueDecimals + "f}" : "{point.sum}";
        nodeSum = prefix + nodeSum + suffix;

        String nodeFormat = "{point.name}: <b>" + nodeSum + "</b><br/>";

        accumulator.writeFieldName("nodeFormat");
        accumulator.writeString(nodeFormat);

        // Shared tooltip defaults are appended before the tooltip object is closed.
        writePlotTooltipDefaults(accumulator, this.chartConfig, tooltipConfig, false);
        accumulator.writeEndObject();
    }
}
