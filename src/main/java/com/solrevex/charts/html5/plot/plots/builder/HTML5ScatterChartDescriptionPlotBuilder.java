/*
 * Turns chart rows into Highcharts scatter or bubble series JSON for one plot, in three stages
 * that share the fields below. initializeBuilder validates the columns and row limits and resets
 * all accumulated state. The consumer returned by getDataRowConsumer turns each row into
 * ScatterValues, groups them by series key, collects nominal categories and tracks value extremes.
 * The write methods then serialize the series, plot options, axis categories and color axis from
 * that state, so every row must be consumed before any of them runs. Series are keyed by y column
 * name, by color value when the color column is nominal or date-time, or by the color column's own
 * name when it is numerical; optional regression lines follow each series as linked series.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartCreationAbortedException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.ScatterValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.apache.commons.math3.analysis.interpolation.LoessInterpolator;
import org.apache.commons.math3.exception.MathIllegalNumberException;
import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * Class to produce Highcharts JSON configurations for Scatter chart descriptions.
 */
public class HTML5ScatterChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

    /** maximum number of rows that are supported by this data format */
    private static final int ROW_THRESHOLD_COLOR_OR_SIZE = 5000;
    /** path to the heatmap JS library */
    private static final String HEATMAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/heatmap.js";
    /** path to the numerical color script for scatter charts */
    private static final String SCATTER_NUMERICAL_COLOR_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/numerical-color-scatter.js";
    /** path to the numerical color script for bubble charts */
    private static final String BUBBLE_NUMERICAL_COLOR_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/numerical-color-bubble.js";

    /** base jitter if the axis contains only nominal values */
    private static final double JITTER_NOMINAL_BASE = 0.03;
    /** divisor of the range to compute the relative jitter base value */
    private static final double JITTER_RELATIVE_DIVISOR = 100.0;

    /**
     * Chart and plot configuration set by initializeBuilder and read by every write method.
     */
    private ChartConfiguration chartConfig;
    private ChartPlotConfiguration plotConfig;
    /**
     * Points per series, in insertion order, so series are written in the order their keys first
     * appear in the rows.
     */
    private Map<String, List<ScatterValues>> scatterValues;
    private ChartDataColumn xColumn;
    private List<ChartDataColumn> yColumns;
    /**
     * Distinct nominal x values in first-seen order; a point's nominal x coordinate is its index
     * in this list, so the list order must match the categories later written to the axis.
     */
    private List<String> xCategories;
    private List<String> yCategories;
    private ChartDataColumn colorColumn;
    private ChartDataColumn sizeColumn;
    /**
     * True for a nominal or date-time color column; such colors split points into separate series
     * instead of being stored as a numeric color on each point.
     */
    private boolean hasNominalColorColumn;
    /**
     * Rows consumed so far; it serves as the x value when no x column is set, and it is compared
     * with the row limit when scripts are chosen.
     */
    private long rowCounter;

    /**
     * Running extremes: the color extremes give the color axis range, and the x and y extremes
     * give the jitter base in writePlotOptions.
     */
    private NumericAggregationFunction colorMin;
    private NumericAggregationFunction colorMax;
    private NumericAggregationFunction xMin;
    private NumericAggregationFunction xMax;
    private NumericAggregationFunction yMin;
    private NumericAggregationFunction yMax;
    /**
     * Row limit after scaling by the row limit modifier; for example, 5000 with a modifier of 2.0
     * becomes 10000.
     */
    private long maxSupportedDataPoints;

    @Override
    public void initializeBuilder(final ChartConfiguration configuration, final ChartPlotConfiguration plotConfig, final ChartData data) throws ChartConfigurationException {
        // Every piece of accumulated state is reset here, so points, categories and extremes from
        // an earlier initialization do not carry over.
        this.chartConfig = configuration;
        this.plotConfig = plotConfig;
        this.scatterValues = new LinkedHashMap<>();
        rowCounter = 0L;
        this.xColumn = null;
        this.colorColumn = null;
        this.sizeColumn = null;
        this.xCategories = new ArrayList<>();
        this.yCategories = new ArrayList<>();
        // Each aggregator starts empty; the jitter code checks their results for NaN before using
        // them.
        colorMin = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MINIMUM, null);
        colorMax = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MAXIMUM, null);
        xMin = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MINIMUM, null);
        xMax = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MAXIMUM, null);
        yMin = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MINIMUM, null);
        yMax = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MAXIMUM, null);

        maxSupportedDataPoints = ROW_THRESHOLD_COLOR_OR_SIZE;
        double maxRowModifier = HTML5ChartGenerationUtilities.INSTANCE.getRowLimitModifier();
        // The limit is rounded to a whole count, for example 5000 * 0.75 = 3750.
        maxSupportedDataPoints = Math.round(maxSupportedDataPoints * maxRowModifier);


        // The color and bubble size columns are optional, but a name that is set yet absent from
        // the data is a configuration error that is raised before any rows are read.
        String colorColName = plotConfig.getAdditionalColumns().get("color");
        if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName) && data.getColumn(colorColName) == null) {
            throw new ChartConfigurationException("column_missing.color", colorColName);
        }
        String bubbleSizeColName = plotConfig.getAdditionalColumns().get("bubble_size");
        if (ChartConfigUtilities.INSTANCE.isValueSet(bubbleSizeColName) && data.getColumn(bubbleSizeColName) == null) {
            throw new ChartConfigurationException("column_missing.scatter.size", bubbleSizeColName);
        }
        this.colorColumn = data.getColumn(colorColName);
        this.sizeColumn = data.getColumn(bubbleSizeColName);
        // Date-time colors are treated like nominal ones, so each distinct value becomes its own
        // series.
        this.hasNominalColorColumn = (colorColumn != null && (colorColumn.isNominal() || colorColumn.isDateTime()));

        // When a numeric color column is present, points must be written as objects, and data
        // larger than the row limit is rejected for that mode; plain arrays have no such check
        // here.
        if (data.size() > maxSupportedDataPoints && !isDataArrayPossible()) {
            throw new ChartConfigurationException("scatter.cannot_do_numerical_color", maxSupportedDataPoints);
        }

        Object regressionInterpolationObject = plotConfig.getTypeSpecificConfiguration().getValue("regression_interpolation");
        String regressionInterpolation = regressionInterpolationObject != null ? String.valueOf(regressionInterpolationObject) : null;
        // Any regression setting other than "-" also caps the row count at the same limit.
        if (ChartConfigUtilities.INSTANCE.isValueSet(regressionInterpolation) && !"-".equals(regressionInterpolation) && data.size() > maxSupportedDataPoints) {
            throw new ChartConfigurationException("scatter.cannot_do_regression", maxSupportedDataPoints);
        }

        // Without an x column, xColumn stays null and the consumer uses the row counter as x.
        if (ChartConfigUtilities.INSTANCE.isXAxisColumnSet(chartConfig)) {
            xColumn = data.getColumn(chartConfig.getXAxisConfiguration().getColumn());
        }
        List<ChartDataColumn> listYCols = new ArrayList<>();
        DataType firstDataType = null;
        String firstDataTypeColName = null;
        // The first y column fixes the expected type: nominal, numerical, or otherwise date-time.
        // Every y column, including the first, is then compared with it, so for example a
        // numerical column followed by a nominal one throws, naming both columns.
        for (String yColumnName : plotConfig.getColumns()) {
            ChartDataColumn column = data.getColumn(yColumnName);
            if (firstDataType == null) {
                if (column.isNominal()) {
                    firstDataType = DataType.NOMINAL;
                } else if (column.isNumerical()) {
                    firstDataType = DataType.NUMERICAL;
                } else {
                    firstDataType = DataType.DATE_TIME;
                }
                firstDataTypeColName = yColumnName;
            }
            if (column.getDataType() != firstDataType) {
                throw new ChartConfigurationException("column_wrong_type.mix", firstDataTypeColName, yColumnName);
            }
            listYCols.add(column);
        }
        // With a color column only the first y column is plotted, because points are then grouped
        // by color rather than by y column.
        this.yColumns = colorColumn != null ? Collections.singletonList(listYCols.get(0)) : listYCols;
    }

    @Override
    public Consumer<ChartDataRow> getDataRowConsumer() {
        // Each call handles one row and adds one point per plotted y column; the nominal x index
        // is resolved once per row and shared by all of those points.
        return (ChartDataRow row) -> {
            int nominalXIndex = -1;
            if (xColumn != null && xColumn.isNominal()) {
                String nominalValue = row.getValueAsString(xColumn);
                // A value not seen before is appended, so its index is the old list size; for
                // example, categories [a, b] and the value c give index 2.
                nominalXIndex = xCategories.indexOf(nominalValue);
                if (nominalXIndex == -1) {
                    xCategories.add(nominalValue);
                    nominalXIndex = xCategories.size() - 1;
                }
            }
            for (ChartDataColumn yCol : yColumns) {
                List<ScatterValues> list;
                // The series key is the row's color value for a nominal color, the color column's
                // name for a numeric color (a single series), or else the y column's name.
                if (colorColumn != null) {
                    list = scatterValues.computeIfAbsent(hasNominalColorColumn ? row.getValueAsString(colorColumn) : colorColumn.getName(), k -> new ArrayList<>());
                } else {
                    list = scatterValues.computeIfAbsent(yCol.getName(), k -> new ArrayList<>());
                }
                ScatterValues value = new ScatterValues();
                if (xColumn != null) {
                    if (xColumn.isNominal()) {
                        value.setX(nominalXIndex);
                    } else {
                        double xNumericalValue = row.getValue(xColumn);
                        value.setX(xNumericalValue);
                        xMin.accept(xNumericalValue);
                        xMax.accept(xNumericalValue);
                    }
                } else {
                    // With no x column, every y column's point from the same row gets the same x,
                    // which is the zero-based row number.
                    value.setX(rowCounter);
                }
                // Nominal y values use the same first-seen indexing as x, and they do not update
                // the y extremes.
                if (yCol.isNominal()) {
                    String nominalValue = row.getValueAsString(yCol);
                    int nominalYIndex = yCategories.indexOf(nominalValue);
                    if (nominalYIndex == -1) {
                        yCategories.add(nominalValue);
                        nominalYIndex = yCategories.size() - 1;
                    }
                    value.setY(nominalYIndex);
                } else {
                    double yNumericalValue = row.getValue(yCol);
                    value.setY(yNumericalValue);
                    yMin.accept(yNumericalValue);
                    yMax.accept(yNumericalValue);
                }
                if (sizeColumn != null) {
                    value.setSize(row.getValue(sizeColumn));
                }
                // Only numeric colors are kept per point and folded into the extremes that give
                // the color axis range.
                if (colorColumn != null && !hasNominalColorColumn) {
                    double colVal = row.getValue(colorColumn);
                    value.setColorValue(colVal);
                    colorMin.accept(colVal);
                    colorMax.accept(colVal);
                }
                list.add(value);
            }
            // The counter advances once per row, after all of its points, not once per point.
            rowCounter++;
        };
    }

    @Override
    public void writePlot(final JsonGenerator accumulator, final int plotIndex, final ChartProgressMonitor progressMonitor) throws ChartGenerationException {
        // Any IOException from the generator is wrapped in a ChartGenerationException naming the
        // plot type.
        try {
            int counter = 0;
            for (Map.Entry<String, List<ScatterValues>> series : this.scatterValues.entrySet()) {
                // The first series writes its fields into an object that is already open in the
                // generator. Each later series closes the previous object and opens a new one, as
                // writeRegressionLine also does, so the final object is left open.
                if (counter > 0) {
                    accumulator.writeEndObject();
                    accumulator.writeStartObject();
                }

                List<ScatterValues> scatterValuesList = series.getValue();
                // The sort is in place and happens before the regression, so LOESS sees x values
                // in ascending order and the linear line runs from the smallest x to the largest
                // kept x.
                scatterValuesList.sort(Comparator.comparingDouble(ScatterValues::getX));
                Object regressionInterpolationObject = plotConfig.getTypeSpecificConfiguration().getValue("regression_interpolation");
                String regressionInterpolation = regressionInterpolationObject != null ? String.valueOf(regressionInterpolationObject) : null;
                // A regression needs a setting other than "-", at least two points in this series,
                // a numeric or absent x column and a numeric first y column.
                boolean createRegressionLine = ChartConfigUtilities.INSTANCE.isValueSet(regressionInterpolation) && !"-".equals(regressionInterpolation) && scatterValuesList.size() > 1 &&
                        (xColumn == null || xColumn.isNumerical()) && yColumns.get(0).isNumerical();

                accumulator.writeFieldName("name");
                // The displayed name is cut to 30 characters, while fullkey keeps the whole key.
                HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, series.getKey(), 30);
                accumulator.writeFieldName("fullkey");
                accumulator.writeString(series.getKey());
                accumulator.writeFieldName("type");
                accumulator.writeString(getHighChartsType());
                accumulator.writeFieldName("id");
                // The random id is what a following regression series points to through linkedTo.
                String seriesId = UUID.randomUUID().toString();
                accumulator.writeString(seriesId);
                accumulator.writeFieldName("turboThreshold");
                // In Highcharts, a turboThreshold of 0 turns off the point-count check, so the
                // object-form points below are accepted however many there are.
                accumulator.writeNumber(0);
                HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, this.plotConfig.getStyleConfiguration(), this.plotConfig, plotIndex, counter);
                HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, this.chartConfig, plotConfig);
                writeCustomTooltip(accumulator, this.plotConfig.getTooltipConfiguration());

                accumulator.writeFieldName("data");
                accumulator.writeStartArray();
                // When no numeric color is needed, points are compact arrays [x, y] or [x, y,
                // size]; otherwise they are objects with x, y, an optional z and the color value.
                if (isDataArrayPossible()) {
                    int i = 0;
                    for (final ScatterValues val : scatterValuesList) {
                        // Points with a NaN x or y are skipped and do not advance the progress
                        // index.
                        if (Double.isNaN(val.getX()) || Double.isNaN(val.getY())) {
                            continue;
                        }
                        accumulator.writeStartArray();
                        HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getX());
                        HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getY());
                        if (sizeColumn != null) {
                            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getSize());
                        }
                        accumulator.writeEndArray();
                        // The total is doubled when a regression line follows, because
                        // writeRegressionLine reports its progress against 2 * yColumns.size().
                        checkProgressMonitor(progressMonitor, i++, 1, yColumns.size() * (createRegressionLine ? 2 : 1));
                    }
                } else {
                    int i = 0;
                    for (final ScatterValues val : scatterValuesList) {
                        if (Double.isNaN(val.getX()) || Double.isNaN(val.getY())) {
                            continue;
                        }
                        accumulator.writeStartObject();
                        accumulator.writeFieldName("x");
                        HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getX());
                        accumulator.writeFieldName("y");
                        HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getY());
                        if (sizeColumn != null) {
                            accumulator.writeFieldName("z");
                            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getSize());
                        }
                        if (colorColumn != null && !hasNominalColorColumn) {
                            // The color field name depends on bubble versus scatter, the same
                            // split that picks BUBBLE_NUMERICAL_COLOR_RESOURCE or
                            // SCATTER_NUMERICAL_COLOR_RESOURCE in getAdditionalJavaScripts.
                            accumulator.writeFieldName(sizeColumn != null ? "bGC" : "sGC");
                            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getColorValue());
                        }
                        accumulator.writeEndObject();
                        checkProgressMonitor(progressMonitor, i++, 1, yColumns.size() * (createRegressionLine ? 2 : 1));
                    }
                }
                accumulator.writeEndArray();

                if (createRegressionLine) {
                    // "linear+loess" writes two regression series, linear first and then loess.
                    // writeRegressionLine treats every value other than "loess" as linear.
                    final boolean isBoth = "linear+loess".equals(regressionInterpolation);
                    if (isBoth) {
                        regressionInterpolation = "linear";
                    }
                    writeRegressionLine(accumulator, this.plotConfig, regressionInterpolation, plotIndex, counter, series, seriesId, progressMonitor);
                    if (isBoth) {
                        regressionInterpolation = "loess";
                        writeRegressionLine(accumulator, this.plotConfig, regressionInterpolation, plotIndex, counter, series, seriesId, progressMonitor);
                    }
                }
                // The counter is this series' index within the plot, passed to style writing for
                // this series and its regression lines.
                counter++;
            }
        } catch (IOException e) {
            throw new ChartGenerationException("generation_failure.plot", e, this.plotConfig.getPlotType());
        }
    }

    @Override
    public void writePlotOptions(final JsonGenerator accumulator) throws ChartGenerationException {
        try {
            // The options object is keyed by the same type string as the series, "bubble" or
            // "scatter".
            accumulator.writeFieldName(getHighChartsType());
            accumulator.writeStartObject();
            accumulator.writeFieldName("minSize");
            accumulator.writeString("1%");
            accumulator.writeFieldName("maxSize");
            accumulator.writeString("5%");
            accumulator.writeFieldName("animationLimit");
            accumulator.writeNumber(1001);
            accumulator.writeFieldName("boostThreshold");
            // The boost threshold is one above the row limit, for example 5001 for a limit of
            // 5000.
            accumulator.writeNumber(maxSupportedDataPoints + 1);
            Object jitterObject = this.plotConfig.getTypeSpecificConfiguration().getValue("jitter_amount");
            if (jitterObject != null) {
                int jitterAmount;
                try {
                    // A value that is not an integer becomes 0, and then no jitter block is
                    // written.
                    jitterAmount = Integer.parseInt(String.valueOf(jitterObject));
                } catch (NumberFormatException e) {
                    // if the value set is no integer we won't evaluate any jitter
                    jitterAmount = 0;
                }
                double xJitterBaseValue = 0.0;
                // The x jitter base is 0.01 when x is the row index, 0.03 for nominal x, and
                // otherwise the range divided by 100. For example, x values from 10 to 60 give
                // 0.5. Empty extremes (NaN) or a zero range fall back to 0.03.
                if (xColumn == null) {
                    xJitterBaseValue = 0.01;
                } else if (xColumn.isNominal()) {
                    xJitterBaseValue = JITTER_NOMINAL_BASE;
                } else {
                    final double xMinValue = xMin.getValue();
                    final double xMaxValue = xMax.getValue();
                    if (!Double.isNaN(xMinValue) && !Double.isNaN(xMaxValue)) {
                        xJitterBaseValue = (xMaxValue - xMinValue) / JITTER_RELATIVE_DIVISOR;
                    }
                    if (xJitterBaseValue == 0.0) {
                        xJitterBaseValue = JITTER_NOMINAL_BASE;
                    }
                }
                double yJitterBaseValue = 0.0;
                // The y base follows the same rule, judged by the first y column. For example, a
                // jitter amount of 3 with y values from 0 to 50 gives a y jitter of 3 * 0.5 = 1.5.
                if (!yColumns.isEmpty() && yColumns.get(0).isNominal()) {
                    yJitterBaseValue = JITTER_NOMINAL_BASE;
                } else {
                    final double yMinValue = yMin.getValue();
                    final double yMaxValue = yMax.getValue();
                    if (!Double.isNaN(yMinValue) && !Double.isNaN(yMaxValue)) {
                        yJitterBaseValue = (yMaxValue - yMinValue) / JITTER_RELATIVE_DIVISOR;
                    }
                    if (yJitterBaseValue == 0.0) {
                        yJitterBaseValue = JITTER_NOMINAL_BASE;
                    }
                }
                // Only a positive amount writes jitter; zero or a negative value leaves the option
                // out.
                if (jitterAmount > 0) {
                    accumulator.writeFieldName("jitter");
                    accumulator.writeStartObject();
                    accumulator.writeFieldName("x");
                    accumulator.writeNumber(jitterAmount * xJitterBaseValue);
                    accumulator.writeFieldName("y");
                    accumulator.writeNumber(jitterAmount * yJitterBaseValue);
                    accumulator.writeEndObject();
                }
            }
            // Additional type-specific options are written before the object is closed, inside the
            // same type block.
            HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, this.plotConfig.getTypeSpecificConfiguration());
            accumulator.writeEndObject();
        } catch (IOException e) {
            throw new ChartGenerationException("generation_failure.plot_option", e, this.plotConfig.getPlotType());
        }
    }

    @Override
    public void writeXAxisModifications(final JsonGenerator accumulator) throws ChartGenerationException {
        // xCategories is empty unless the x column is nominal, so a numeric axis gets no
        // categories.
        writeCategories(accumulator, xCategories);
    }

    @Override
    public void writeYAxisModifications(final JsonGenerator accumulator) throws ChartGenerationException {
        writeCategories(accumulator, yCategories);
    }

    @Override
    public RegularAxisType getXAxisType() {
        // When no axis type is known for the column (including when xColumn is null), the type
        // falls back to linear auto.
        return ChartConfigUtilities.INSTANCE.getTypeForColumn(xColumn).orElse(RegularAxisType.LINEAR_AUTO);
    }

    @Override
    public RegularAxisType getYAxisType() {
        // Only the first y column is checked, since initializeBuilder made all y columns share one
        // data type.
        return ChartConfigUtilities.INSTANCE.getTypeForColumn(yColumns.get(0)).orElse(RegularAxisType.LINEAR_AUTO);
    }

    @Override
    public String getXAxisDescription() {
        // No x column gives no description, because x is then just the row index.
        return xColumn != null ? xColumn.getName() : null;
    }

    @Override
    public String getYAxisDescription() {
        return HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(yColumns);
    }

    @Override
    public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
        final List<HTML5AdditionalScripts> scripts = new ArrayList<>();
        // A numeric color loads the heatmap module plus the scatter or bubble color script.
        // Otherwise the hover highlight script is added only when the consumed row count is within
        // the limit.
        if (colorColumn != null && !hasNominalColorColumn) {
            scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HEATMAP_JS_RESOURCE)));
            scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(sizeColumn != null ? BUBBLE_NUMERICAL_COLOR_RESOURCE : SCATTER_NUMERICAL_COLOR_RESOURCE)));
        } else {
            if (rowCounter <= maxSupportedDataPoints) {
                // add the series hover highlighting script
                scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources("/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
            }
        }
        return scripts;
    }


    @Override
    protected String getHighChartsType() {
        // The same type decides the series type and the plot options key, which keeps the two
        // consistent.
        return sizeColumn != null ? "bubble" : "scatter";
    }

    @Override
    public void writeColorAxis(final JsonGenerator accumulator) throws ChartGenerationException {
        // The color axis is written only for a numeric color column. A configured min or max takes
        // priority over the observed extremes.
        if (colorColumn != null && !hasNominalColorColumn) {
            try {
                accumulator.writeFieldName("min");
                if (chartConfig.getColorAxisConfiguration().getMinValue() != null) {
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, chartConfig.getColorAxisConfiguration().getMinValue());
                } else {
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, colorMin.getValue());
                }
                accumulator.writeFieldName("max");
                if (chartConfig.getColorAxisConfiguration().getMaxValue() != null) {
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, chartConfig.getColorAxisConfiguration().getMaxValue());
                } else {
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, colorMax.getValue());
                }
                accumulator.writeFieldName("gridLineWidth");
                accumulator.writeNumber(0);
            } catch (IOException e) {
                throw new ChartGenerationException("generation_failure.write.color_axis", e, plotConfig.getPlotType());
            }
        }
    }

    /**
     * Write the tooltip configuration.
     *
     * @param accumulator
     *         the generator for the json
     * @param tooltipConfig
     *         the tooltip configuration
     */
    private void writeCustomTooltip(final JsonGenerator accumulator, final ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
        accumulator.writeFieldName("tooltip");
        accumulator.writeStartObject();

        // Plot-level tooltip settings take priority; chart-level decimals, prefix and suffix fill
        // in whatever the plot leaves unset.
        Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(chartConfig.getTooltipConfiguration().getValueDecimals());
        String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), chartConfig.getTooltipConfiguration().getValuePrefix());
        String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), chartConfig.getTooltipConfiguration().getValueSuffix());
        String pointX, pointY, pointSize, tooltipString;
        if (valueDecimals != null) {
            // A numeric x gets the prefix, suffix and decimals, for example 2 decimals gives
            // "{point.x:,.2f}". A non-numerical x shows its category name, and a missing x column
            // shows the row index as "{point.x:,f}".
            if (xColumn != null && xColumn.isNumerical()) {
                pointX = prefix + "{point.x:,." + valueDecimals + "f}" + suffix;
            } else {
                pointX = xColumn != null ? "{point.category}" : "{point.x:,f}";
            }
            if (yColumns.get(0).isNumerical()) {
                pointY = prefix + "{point.y:,." + valueDecimals + "f}" + suffix;
            } else {
                // A non-numerical y keeps the decimal format but drops the thousands separator.
                pointY = prefix + "{point.y:." + valueDecimals + "f}" + suffix;
            }
            pointSize = sizeColumn != null ? ("{point.z:,." + valueDecimals + "f}") : "";
        } else {
            if (xColumn != null && xColumn.isNumerical()) {
                pointX = prefix + "{point.x:,f}" + suffix;
            } else {
                pointX = xColumn != null ? "{point.category}" : "{point.x:,f}";
            }
            if (yColumns.get(0).isNumerical()) {
                pointY = prefix + "{point.y}" + suffix;
            } else {
                pointY = prefix + "{point.y}" + suffix;
            }
            pointSize = sizeColumn != null ? "{point.z:,f}" : "";
        }
        // The result has the form "X: <b>…</b>, Y: <b>…</b>", with ", Size: <b>…</b>" added for
        // bubbles.
        tooltipString = "X: <b>" + pointX + "</b>, Y: <b>" + pointY + "</b>";
        if (sizeColumn != null) {
            tooltipString += ", Size: <b>" + pointSize + "</b>";
        }

        accumulator.writeFieldName("pointFormat");
        accumulator.writeString(tooltipString);
        // The series-level prefix and suffix are written as empty strings, so the prefix and
        // suffix appear only where pointFormat already placed them.
        accumulator.writeFieldName("valuePrefix");
        accumulator.writeString("");
        accumulator.writeFieldName("valueSuffix");
        accumulator.writeString("");
        accumulator.writeEndObject();
    }

    /**
     * Write categories to a given axis.
     *
     * @param accumulator
     *         current JSON writer
     * @param categories
     *         The nominal values of this column
     * @throws ChartGenerationException
     *         in case the writing failed
     */
    private void writeCategories(final JsonGenerator accumulator, final List<String> categories) throws ChartGenerationException {
        // An empty list writes nothing and leaves the axis as it is, which is the case for any
        // axis that had no nominal values.
        if (categories.isEmpty()) {
            return;
        }
        try {
            HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, this.chartConfig, categories);
        } catch (IOException e) {
            throw new ChartGenerationException("generation_failure.write.add_category_values", e, this.plotConfig.getPlotType());
        }
    }

    /**
     * Writes the regression line for the given plot configuration.
     *
     * @param accumulator
     *         JSON writer
     * @param plotConfig
     *         the plot configuration
     * @param regressionInterpolation
     *         the regression type
     * @param plotIndex
     *         the plot index
     * @param counter
     *         counter value of the number of series
     * @param series
     *         the series for which the regression is computed
     * @param seriesId
     *         id of the series
     */
    private void writeRegressionLine(final JsonGenerator accumulator, final ChartPlotConfiguration plotConfig, String regressionInterpolation, final int plotIndex, final int counter, final Map.Entry<String, List<ScatterValues>> series, final String seriesId, final ChartProgressMonitor progressMonitor) throws ChartCreationAbortedException, IOException {
        // The list is already sorted by writePlot, and this method relies on that order for LOESS
        // and for the line endpoints.
        final List<ScatterValues> scatterValuesList = series.getValue();
        final boolean isLoess = "loess".equals(regressionInterpolation);
        // The scatter series object is closed and a new one is opened for the regression, and that
        // new object is left open for the next series or the caller.
        accumulator.writeEndObject();
        accumulator.writeStartObject();
        String seriesType = isLoess ? "spline" : "line";
        accumulator.writeFieldName("type");
        accumulator.writeString(seriesType);
        accumulator.writeFieldName("name");
        // The name combines the localized label, the method and the series key; it is shown cut to
        // 50 characters, and fullkey keeps the whole name.
        String regressionName = I18N.getGUILabel("persistent_charts.chart.regression.label") + " (" + regressionInterpolation + ") " + series.getKey();
        HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, regressionName, 50);
        accumulator.writeFieldName("fullkey");
        accumulator.writeString(regressionName);
        HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(), null, plotIndex, counter);
        accumulator.writeFieldName("linkedTo");
        // linkedTo ties this line to its scatter series by the id generated in writePlot.
        accumulator.writeString(seriesId);

        accumulator.writeFieldName("data");
        accumulator.writeStartArray();
        // regX holds the slope and regY the intercept. They stay null for LOESS, for an empty
        // input, or when the math library rejects the data.
        Double regX = null;
        Double regY = null;
        try {
            final ArrayList<Double> xList = new ArrayList<>();
            final ArrayList<Double> yList = new ArrayList<>();
            HashSet<Double> distinctX = new HashSet<>();
            for (final ScatterValues val : scatterValuesList) {
                final double x = val.getX();
                final double y = val.getY();
                // For LOESS, a repeated x is skipped, so only the first point for each x is kept.
                // For example, points (1,5), (1,7), (2,3) reduce to (1,5), (2,3), which gives the
                // strictly increasing x values that LoessInterpolator requires.
                if (Double.isNaN(x) || Double.isNaN(y) || (isLoess && distinctX.contains(x))) {
                    continue;
                }
                distinctX.add(x);
                xList.add(x);
                yList.add(y);
            }
            final int arrayLength = xList.size();
            final double[] xValues = new double[arrayLength];
            final double[] yValues = new double[arrayLength];
            for (int i = 0; i < arrayLength; ++i) {
                xValues[i] = xList.get(i);
                yValues[i] = yList.get(i);
            }
            if (isLoess) {
                // compute loess lowess regression line
                double[] interpolationValues = new LoessInterpolator().smooth(xValues, yValues);
                // One smoothed point is written for each kept x. If smooth rejects the input, for
                // example because there are too few points for its default bandwidth, the catch
                // below logs a warning and the data array stays empty.
                for (int j = 0; j < arrayLength; ++j) {
                    accumulator.writeStartArray();
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, xValues[j]);
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, interpolationValues[j]);
                    accumulator.writeEndArray();
                    checkProgressMonitor(progressMonitor, j, 1, 2 * yColumns.size());
                }
            } else {
                // compute linear regression line
                final double[][] regressionInput = new double[arrayLength][2];
                // The pairs are copied into the two-column rows that SimpleRegression.addData
                // expects.
                for (int i = 0; i < arrayLength; ++i) {
                    regressionInput[i][0] = xValues[i];
                    regressionInput[i][1] = yValues[i];
                    checkProgressMonitor(progressMonitor, i, 1, 2 * yColumns.size());
                }
                // The line is drawn through two predicted endpoints at the first and last x. For
                // example, slope 2 and intercept 1 over x from 0 to 5 give [0, 1] and [5, 11].
                if (arrayLength > 0) {
                    final SimpleRegression regression = new SimpleRegression();
                    regression.addData(regressionInput);
                    regX = regression.getSlope();
                    regY = regression.getIntercept();
                    accumulator.writeStartArray();
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, xValues[0]);
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, regression.predict(xValues[0]));
                    accumulator.writeEndArray();
                    accumulator.writeStartArray();
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, xValues[arrayLength - 1]);
                    HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, regression.predict(xValues[arrayLength - 1]));
                    accumulator.writeEndArray();
                }
            }
        } catch (MathIllegalNumberException e) {
            LogService.getRoot().log(Level.WARNING, "Could not create regression interpolation for '" + series.getKey() + "'. Probably not enough data points available.");
        }
        // The data array is closed whether or not the regression succeeded, which keeps the JSON
        // balanced after a caught exception.
        accumulator.writeEndArray(); // close the local data array
        // Slope and intercept are stored as custom series options for the tooltip footer to read.
        // The intercept is written without its sign, because the footer adds " + " or " - "
        // itself.
        if (regX != null && regY != null) {
            accumulator.writeFieldName("regX");
            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, regX);
            accumulator.writeFieldName("regY");
            HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, Math.abs(regY));
        }
        accumulator.writeFieldName("tooltip");
        accumulator.writeStartObject();
        // Unlike the scatter tooltip, this one uses only plot-level decimals, with no fallback to
        // the chart-level setting.
        Integer valueDecimals = plotConfig.getTooltipConfiguration().getValueDecimals();
        String pointX = valueDecimals != null ? "{point.x:,." + valueDecimals + "f}" : "{point.x}";
        String pointY = valueDecimals != null ? "{point.y:,." + valueDecimals + "f}" : "{point.y}";
        String bodyTooltip = "X: <b>" + pointX + "</b>, Y: <b>" + pointY + "</b><br/>";
        accumulator.writeFieldName("headerFormat");
        // The header shows a dot in the point's color, followed by the series name.
        accumulator.writeString("<span style=\"color:{point.color}\">\u25CF</span> {series.name}<br/>");
        accumulator.writeFieldName("pointFormat");
        accumulator.writeString(bodyTooltip);
        if (regX != null && regY != null) {
            String regressionString;
            final String xFormat;
            final String yFormat;
            xFormat = valueDecimals != null ? "{point.series.userOptions.regX:,." + valueDecimals + "f}" : "{point.series.userOptions.regX}";
            yFormat = valueDecimals != null ? "{point.series.userOptions.regY:,." + valueDecimals + "f}" : "{point.series.userOptions.regY}";
            // For example, slope 2, intercept -3 and 1 decimal give a footer that renders as "2.0x
            // - 3.0".
            regressionString = xFormat + "x" + (regY < 0 ? " - " : " + ") + yFormat;
            accumulator.writeFieldName("footerFormat");
            accumulator.writeString(I18N.getGUILabel("persistent_charts.chart.scatter.lin_reg_function.label") + ": " + regressionString);
        }
        accumulator.writeEndObject();
    }

    /**
     * Returns {@code true} if the data arrays can be used, otherwise {@code false} and the data should be written as
     * x, y and z values.
     *
     * @return if the data arrays can be used
     */
    private boolean isDataArrayPossible() {
        // Arrays carry only x, y and size, so they are used unless a numeric color must travel
        // with each point.
        return colorColumn == null || hasNominalColorColumn;
    }
}
