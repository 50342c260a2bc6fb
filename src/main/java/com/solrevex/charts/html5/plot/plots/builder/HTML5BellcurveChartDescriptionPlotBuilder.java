/*
 * Draws a bell curve for each selected column, or for each group of the group column applied to
 * the first column. initializeBuilder checks the group column and picks the value columns. The row
 * consumer then collects values per series key, and writePlot emits them. For each series it
 * writes a hidden line series with the raw values. It then writes a series of the configured plot
 * type that points back to it through baseSeries, so the histogram-bellcurve module can compute
 * the curve. writePlot assumes the caller has opened the first series object and will close the
 * last one.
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
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Plots a bellcurve functions for every column and for every color group
 */
public class HTML5BellcurveChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/**
	 * The Histogram-Bellcurve script for generation.
	 */
	private static final String HISTOGRAM_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/histogram-bellcurve.js";

	/**
	 * If a color column exists, internally the column names will be not used.
	 * Instead the plot value column name + this separator character + the color group value will be used.
	 */
	private static final String COLUMN_NAME_SEPARATOR = "|";

	// Constants
	private static final int MAX_DIFFERENT_GROUPS = 20;

	// Member
	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	/**
	 * Insertion-ordered so series are written in the order their keys first appear in the data;
	 * the keys are column names, or column name plus separator plus group value.
	 */
	private Map<String, List<Double>> seriesValues;
	private List<ChartDataColumn> relevantColumns;
	private ChartDataColumn colorColumn;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		seriesValues = new LinkedHashMap<>();
		relevantColumns = new ArrayList<>();

		chartConfig = configuration;
		this.plotConfig = plotConfig;

		colorColumn = null;
		String colorColName = plotConfig.getAdditionalColumns().get("group");
		// A named group column must exist and must not be numerical; either case aborts
		// configuration.
		if(ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			if (data.getColumn(colorColName) == null) {
				throw new ChartConfigurationException("column_missing.color", colorColName);
			}
			if(data.getColumn(colorColName).isNumerical()) {
				throw new ChartConfigurationException("column_wrong_type.color.numerical", colorColName);
			}

		}


		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			// With a group column only the first configured column is plotted, and it is split by
			// group.
			colorColumn = data.getColumn(plotConfig.getAdditionalColumns().get("group"));
			String colName = plotConfig.getColumns().get(0);
			relevantColumns.add(data.getColumn(colName));

			if (colorColumn.isNominal()) {
				// Nominal columns use their statistics for the group limit.
				if(!colorColumn.getStatistics().distinctNominalCountNotAbove(MAX_DIFFERENT_GROUPS)) {
					throw new ChartConfigurationException("column_too_many_values.color", colorColName, MAX_DIFFERENT_GROUPS);

				}
			} else {
				// Other group columns have their distinct string values counted row by row. The
				// check fails as soon as a 21st distinct value is seen, without reading the rest
				// of the data.
				Map<String, AtomicInteger> countMap = new HashMap<>();
				for(int i = 0; i < data.size(); i++) {
					String colorGroup = data.getRow(i).getValueAsString(colorColumn);
					countMap.computeIfAbsent(colorGroup, s -> new AtomicInteger(0)).incrementAndGet();
					if(countMap.size() > MAX_DIFFERENT_GROUPS) {
						throw new ChartConfigurationException("column_too_many_values.color", colorColName, MAX_DIFFERENT_GROUPS);
					}
				}
			}
		} else {
			for (String colName : this.plotConfig.getColumns()) {
				relevantColumns.add(data.getColumn(colName));
			}
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {

			if (colorColumn != null) {
				String colName = plotConfig.getColumns().get(0);
				String colorGroup = row.getValueAsString(colorColumn);
				String key = colName + COLUMN_NAME_SEPARATOR + colorGroup;
				// Every row adds one value to its group's list, so the lists together hold exactly
				// the rows seen.
				double value = row.getValue(relevantColumns.get(0));
				seriesValues.computeIfAbsent(key, s -> new ArrayList<>()).add(value);
			} else {
				// Without a group column, each row adds one value to every selected column's list.
				for (ChartDataColumn regColumn : relevantColumns) {
					double value = row.getValue(regColumn);
					seriesValues.computeIfAbsent(regColumn.getName(), s -> new ArrayList<>()).add(value);
				}
			}
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			int counter = 0;

			for (Map.Entry<String, List<Double>> series : seriesValues.entrySet()) {
				// The first series uses the object the caller opened. Later ones close the
				// previous bell-curve object and open a new one.
				if(counter > 0) {
					accumulator.writeEndObject();
					accumulator.writeStartObject();
				}

				// The raw-value series is hidden and kept out of the legend; it exists only as the
				// data source for the curve written below.
				accumulator.writeFieldName("visible");
				accumulator.writeBoolean(false);

				accumulator.writeFieldName("type");
				accumulator.writeString("line");

				accumulator.writeFieldName("showInLegend");
				accumulator.writeBoolean(false);

				// A turboThreshold of 0 lifts Highcharts' size limit for this series' data.
				accumulator.writeFieldName("turboThreshold");
				accumulator.writeNumber(0);

				accumulator.writeFieldName("id");
				// Ids are id0, id1, … in map order, unique within this plot; baseSeries below
				// refers to them.
				String seriesId = "id" + counter;
				accumulator.writeString(seriesId);

				// write the values
				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				int i = 0;
				for (Double val : series.getValue()) {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val);
					// With a step size of 1, progress rises by one every relevantColumns.size()
					// values, which is every value when there is a group column. The abort check
					// runs at values 0, 100, 200 and so on; i restarts at 0 for each series.
					checkProgressMonitor(progressMonitor, i++, 1, relevantColumns.size());
				}
				accumulator.writeEndArray();

				accumulator.writeEndObject();
				// The bell-curve object opened here stays open for the next iteration or for the
				// caller to close.
				accumulator.writeStartObject();

				// The name is the text after the first separator, for example "age|male" gives
				// "male". For a key without a separator indexOf gives -1, so the whole key is
				// kept.
				String seriesName = series.getKey().substring(series.getKey().indexOf(COLUMN_NAME_SEPARATOR)+1);
				accumulator.writeFieldName("name");
				// The shown name is limited to 30 characters, and fullkey keeps the whole name.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, seriesName, 30);
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(seriesName);
				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());
				accumulator.writeFieldName("turboThreshold");
				accumulator.writeNumber(0);

				accumulator.writeFieldName("baseSeries");
				accumulator.writeString(seriesId);

				// counter is passed as the series index, so each curve in the plot gets its own
				// style position.
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
						plotConfig.getStyleConfiguration(), plotConfig, plotIndex, counter);


				HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
				writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());

				counter++;
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator,
					plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		return RegularAxisType.LINEAR;
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
	}

	@Override
	public String getXAxisDescription() {
		return HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(relevantColumns);
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Arrays.asList(new HTML5AdditionalScripts(
						HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HOVER_HIGHLIGHT_PLOT_JS_RESOURCE)),
				new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HISTOGRAM_JS_RESOURCE)));
	}

	@Override
	protected String getHighChartsType() {
		// The Highcharts type is taken from the plot configuration, so this is valid only after
		// initializeBuilder.
		return plotConfig.getPlotType();
	}

	@Override
	public String getYAxisDescription() {
		return I18N.getGUILabel("persistent_charts.chart.probability.label");
	}

	/**
	 * Builds the tooltip point format itself. Prefix and suffix fall back from the plot's tooltip
	 * settings to the chart's, and so do the decimals.
	 */
	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();

		accumulator.writeFieldName("headerFormat");
		accumulator.writeString("<span style=\"font-size: 10px\">{point.key:.4f}</span><br/>");

		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(),
				chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(),
				chartConfig.getTooltipConfiguration().getValueSuffix());

		// For example, 2 decimals, prefix "$" and an empty suffix give "${point.y:,.2f}". With no
		// decimals it gives "${point.y}".
		String pointY = valueDecimals != null ? "{point.y:,." + valueDecimals + "f}" : "{point.y}";
		pointY = prefix + pointY + suffix;
		String tooltipString = "<span style=\"color:{point.color}\">\u25CF</span> {series.name}: <b>" + pointY + "</b><br/>";
		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(tooltipString);

		// Prefix and suffix are already inside pointFormat, so empty valuePrefix and valueSuffix
		// keep them from appearing twice.
		accumulator.writeFieldName("valuePrefix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueSuffix");
		accumulator.writeString("");

		accumulator.writeEndObject();

	}
}
