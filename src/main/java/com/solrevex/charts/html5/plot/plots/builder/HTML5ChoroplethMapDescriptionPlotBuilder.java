/*
 * Collects per-row values keyed by a map join code and writes them as a choropleth map series.
 * initializeBuilder picks the first plot column and the "map_join_column" column, and when
 * aggregation is enabled it requires the join column and groups rows by it. The row consumer
 * either feeds one aggregator per join value or stores a code/value pair directly; writePlot
 * converts aggregator results into pairs, then writes series fields, the joinBy mapping, data,
 * style, tooltip and thresholds, and optionally map lines and points. aggregationResultMap being
 * non-null is what switches both the consumer and writePlot into aggregation mode.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.Pair;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Builder for the choropleth map plot
 *
 */
public class HTML5ChoroplethMapDescriptionPlotBuilder extends HTML5AbstractMapDescriptionPlotBuilder {

    /**
     * In plain mode filled by the row consumer; in aggregation mode filled only inside writePlot
     * from the aggregator results.
     */
    private List<Pair<String, Double>> mapValues;

    private ChartDataColumn plotColumn;
    private ChartDataColumn joinColumn;
    private ChartDataColumn groupByColumn;
    /**
     * Outer and inner keys are the same join value, so each outer entry holds exactly one
     * aggregator; null outside aggregation mode.
     */
    private Map<String, Map<String, NumericAggregationFunction>>  aggregationResultMap;

    @Override
    public void initializeBuilder(final ChartConfiguration configuration, final ChartPlotConfiguration plotConfig, final ChartData data)
            throws ChartConfigurationException {
        // Superclass setup runs before the local state is reset; the inherited plotConfig is read
        // later by the consumer.
        super.initializeBuilder(configuration, plotConfig, data);

        this.mapValues = new ArrayList<>();

        this.plotColumn = null;
        this.joinColumn = null;
        this.groupByColumn = null;
        this.aggregationResultMap = null;

        String joinColName = plotConfig.getAdditionalColumns().get("map_join_column");
        // With no configured columns plotColumn stays null, so every row is ignored and writePlot
        // hides the series from the legend.
        this.plotColumn = !plotConfig.getColumns().isEmpty() ? data.getColumn(plotConfig.getColumns().get(0)) : null;
        this.joinColumn = data.getColumn(joinColName);

        ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
        // Aggregation groups by the join column, so it cannot proceed without one.
        if (aggregationConfig.isEnabled()) {
            if (this.joinColumn == null) {
                throw new ChartConfigurationException("aggregation.maps.join_col_not_set");
            }
            this.groupByColumn = this.joinColumn;
            this.aggregationResultMap = new LinkedHashMap<>();
        }
    }

    @Override
    public Consumer<ChartDataRow> getDataRowConsumer() {
        return row -> {
            // Without a value column there is nothing to plot, so rows are dropped in both modes.
            if (this.plotColumn == null) {
                return;
            }

            if (this.aggregationResultMap != null) {
                String groupByVal = row.getValueAsString(groupByColumn);
                // Example: two rows with join value "DE" and values 3 and 5 reach the same
                // aggregator, which receives 3 then 5; a new group gets its aggregator lazily on
                // its first row.
                Map<String, NumericAggregationFunction> aggregatorMap = aggregationResultMap.computeIfAbsent(groupByVal, s -> new LinkedHashMap<>());
                aggregatorMap.computeIfAbsent(groupByVal, s -> HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(this.plotConfig.getAggregationConfiguration()
                    .getAggregationFunction(), this.plotConfig.getAggregationConfiguration().getAggregationParameter()))
                    .accept(row.getValue(this.plotColumn));
            } else {
                // In plain mode rows whose join column reads as NaN are skipped, so they produce
                // no pair.
                if (this.joinColumn != null && Double.isNaN(row.getValue(this.joinColumn))) {
                    return;
                }
                // Without a join column the code is null and the pair is later written as a bare
                // number.
                String joinCode = joinColumn != null ? row.getValueAsString(this.joinColumn) : null;
                Double value = row.getValue(this.plotColumn);
                mapValues.add(new Pair<>(joinCode, value));
            }

        };
    }

    @Override
    public void writePlot(final JsonGenerator accumulator, final int plotIndex, final ChartProgressMonitor progressMonitor)
            throws ChartGenerationException {

        try {
            // A missing setting gives String.valueOf(null), "null", which parses to false, so all
            // areas are hidden unless explicitly enabled.
            Boolean showAllAreas = Boolean.parseBoolean(String.valueOf(this.plotConfig.getTypeSpecificConfiguration().getValue("show_all_areas")));
            String name;
            // Aggregated pairs are appended in the LinkedHashMap's insertion order, the order in
            // which join values were first seen.
            if (this.aggregationResultMap != null) {
                String aggName = plotColumn != null ? this.plotColumn.getName() : "";
                name = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(this.plotConfig.getAggregationConfiguration()
                    .getAggregationFunction(), this.plotConfig.getAggregationConfiguration().getAggregationParameter(), aggName);
                for (Map.Entry<String, Map<String, NumericAggregationFunction>> rootEntry : aggregationResultMap.entrySet()) {
                    for (Map.Entry<String, NumericAggregationFunction> entry : rootEntry.getValue().entrySet()) {
                        mapValues.add(new Pair<>(entry.getKey(), entry.getValue().getValue()));
                    }
                }
            } else {
                name = this.plotColumn != null ? this.plotColumn.getName() : "";
            }
            accumulator.writeFieldName("type");
            accumulator.writeString(getHighChartsType());

            // A legend entry is named only when a value column exists; otherwise the series is
            // hidden from the legend.
            if (this.plotColumn != null) {
                //show legend
                accumulator.writeFieldName("name");
                HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, name);
            } else {
                accumulator.writeFieldName("showInLegend");
                accumulator.writeBoolean(false);
            }

            accumulator.writeFieldName("nullInteraction");
            accumulator.writeBoolean(true);

            accumulator.writeFieldName("allAreas");
            accumulator.writeBoolean(showAllAreas);

            accumulator.writeFieldName("borderWidth");
            accumulator.writeNumber(this.chartConfig.getMapConfiguration().getBorderWidth());

            // joinBy pairs a map property with the "code" field of each data object, or is null
            // when there is no join column.
            accumulator.writeFieldName("joinBy");
            if (this.joinColumn != null) {
                accumulator.writeStartArray();
                Object joinKeySetting = this.plotConfig.getTypeSpecificConfiguration().getValue("map_join_key");
                // An unset key defaults to "name", which is kept; "iso_3166" and any other value
                // fall through to the map's own join key.
                String joinKey = joinKeySetting != null ? String.valueOf(joinKeySetting) : "name";
                switch (joinKey) {
                    case "name":
                        joinKey = "name";
                        break;
                    case "iso_3166":
                    default:
                        joinKey = this.html5Map.getJoinKey();
                        break;
                }
                accumulator.writeString(joinKey);
                accumulator.writeString("code");
                accumulator.writeEndArray();
            } else {
                accumulator.writeNull();
            }
            accumulator.writeFieldName("data");

            accumulator.writeStartArray();
            for (Pair<String, Double> pair : mapValues) {
                // With a join column each point is a code/value object, its value written by
                // writeDoubleOrNull; without one, null and NaN values are skipped and the rest are
                // written as bare numbers.
                if (this.joinColumn != null) {
                    accumulator.writeStartObject();
                    accumulator.writeFieldName("code");
                    accumulator.writeString(pair.getFirst());
                    accumulator.writeFieldName("value");
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, pair.getSecond());
                    accumulator.writeEndObject();
                } else {
                    if (pair.getSecond() != null && !Double.isNaN(pair.getSecond())) {
                        HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, pair.getSecond());
                    }
                }
            }
            accumulator.writeEndArray();

            // Style is written with point index 0, followed by the custom tooltip object.
            HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, this.plotConfig.getStyleConfiguration(), this.plotConfig, plotIndex, 0);
            writeCustomTooltip(accumulator, this.plotConfig.getTooltipConfiguration());

            accumulator.writeFieldName("boostThreshold");
            accumulator.writeNumber(Integer.MAX_VALUE);

            accumulator.writeFieldName("turboThreshold");
            accumulator.writeNumber(0);
            // Extra map lines and points are added only when all areas are shown.
            if (showAllAreas) {
                writeMapLinesAndPoints(accumulator);
            }

        } catch (IOException e) {
            throw new ChartGenerationException("generation_failure.plot", e, this.plotConfig.getPlotType());
        }

    }


    @Override
    protected String getHighChartsType() {
        // The type is fixed to "map" rather than taken from the plot configuration.
        return "map";
    }

    private void writeCustomTooltip(final JsonGenerator accumulator, final ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
        accumulator.writeFieldName("tooltip");
        accumulator.writeStartObject();

        // Plot decimals win when non-null, else chart decimals; prefix and suffix take the first
        // non-empty of plot then chart values.
        Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals())
                .orElse(this.chartConfig.getTooltipConfiguration()
                        .getValueDecimals());
        String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), this.chartConfig.getTooltipConfiguration().getValuePrefix());
        String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), this.chartConfig.getTooltipConfiguration().getValueSuffix());

        accumulator.writeFieldName("headerFormat");
        accumulator.writeString("<b>{point.key}</b><br/>");

        // Example: decimals 1 with suffix "%" and empty prefix gives "{point.value:,.1f}%";
        // without decimals the format is "{point.value:,f}".
        final String pointFormat = (valueDecimals != null) ? "{point.value:,." + valueDecimals + "f}" : "{point.value:,f}";
        accumulator.writeFieldName("pointFormat");
        accumulator.writeString(prefix + pointFormat + suffix);

        accumulator.writeEndObject();
    }
}
