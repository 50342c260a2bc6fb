/*
 * Builds the Highcharts JSON for a deviation plot by grouping rows on an optional non-numerical
 * group column, or else putting them all in one localized average series. For each group and each
 * configured column it accumulates an average and a standard deviation. initializeBuilder must run
 * first to reset state and resolve columns, then the row consumer feeds the aggregators. writePlot
 * turns the aggregators into DeviationValues and emits, per group, a line series of averages
 * followed by a linked arearange band of average minus and plus deviation. Each configured column
 * is one x-axis category, in the same order as the data points.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.DeviationValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Builder for creating the description of a deviation chart. A deviation chart displays the average and the
 * standard deviation of values. Its description is basically a combination of a line and area range chart description.
 */
public class HTML5DeviationChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/**
	 * 20 colors is the maximum number
	 */
	private static final int MAX_DIFFERENT_GROUPS = 20;
	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	/**
	 * Filled only by writePlot, keyed by series name and then by column name.
	 */
	private Map<String, Map<String, DeviationValues>> values;
	/**
	 * Per series name and column, a two-element list: index 0 is the average aggregator and index
	 * 1 the standard deviation aggregator, which writePlot reads by position.
	 */
	private Map<String, Map<String, List<NumericAggregationFunction>>> aggregators;
	private Map<String, ChartDataColumn> columnMap;

	/**
	 * Insertion order of first appearance fixes the order in which series are written.
	 */
	private Set<String> seriesNames;

	private ChartDataColumn colorColumn;
	/**
	 * Counts every consumed row, including rows skipped for a missing group value, and sizes the
	 * progress steps in writePlot.
	 */
	private long rowCounter;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		// All state is reset here, so a builder instance can be reused for another plot.
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.values = new LinkedHashMap<>();
		this.aggregators = new LinkedHashMap<>();
		this.columnMap = new HashMap<>();
		this.seriesNames = new LinkedHashSet<>();
		this.colorColumn = null;
		this.rowCounter = 0;

		String colorColName = plotConfig.getAdditionalColumns().get("group");

		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			this.colorColumn = data.getColumn(colorColName);
			if (colorColumn == null) {
				throw new ChartConfigurationException("column_missing.color", colorColName);
			}
			if (colorColumn.isNumerical()) {
				throw new ChartConfigurationException("column_wrong_type.color.numerical", colorColName);
			}
		}

		// Nominal group columns skip this scan; other non-numerical ones are checked for distinct
		// values and fail as soon as the 21st distinct value appears, since the map size then
		// exceeds 20.
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName) && !colorColumn.isNominal()) {
			Map<String, AtomicInteger> countMap = new HashMap<>();
			for (int i = 0; i < data.size(); i++) {
				String colorGroup = data.getRow(i).getValueAsString(colorColumn);
				countMap.computeIfAbsent(colorGroup, s -> new AtomicInteger(0)).incrementAndGet();
				if (countMap.size() > MAX_DIFFERENT_GROUPS) {
					throw new ChartConfigurationException("column_too_many_values.color", colorColName,
							MAX_DIFFERENT_GROUPS);
				}
			}
		}

		// Resolves each plotted column once so the row consumer can look it up by name; a name
		// absent from the data maps to whatever getColumn returns.
		for (String colName : plotConfig.getColumns()) {
			this.columnMap.put(colName, data.getColumn(colName));
		}

	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return (row) -> {
			rowCounter++;
			final String name;
			if (colorColumn != null) {
				// Rows whose group value is NaN are dropped from every series but have already
				// been counted above.
				if (Double.isNaN(row.getValue(colorColumn))) {
					return;
				}
				name = row.getValueAsString(colorColumn);
			} else {
				name = I18N.getGUILabel("persistent_charts.chart.average.label");
			}
			// Each configured column gets both aggregators fed with this row's value, so every
			// series holds one entry per column, in configuration order.
			for (String colName : plotConfig.getColumns()) {

				// The name is registered in seriesNames only when its map is first created, so
				// each group is listed once and aggregators.get(name) is non-null in writePlot.
				this.aggregators.computeIfAbsent(name, s -> {
					this.seriesNames.add(name);
					return new LinkedHashMap<>();
				}).computeIfAbsent(colName, s -> {
					// The average must be added before the standard deviation because writePlot
					// reads them as index 0 and index 1.
					List<NumericAggregationFunction> list = new ArrayList<>(2);
					list.add(HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.AVERAGE, null));
					list.add(HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(
							Aggregation.STANDARD_DEVIATION, null));
					return list;
				}).forEach(a -> a.accept(row.getValue(columnMap.get(colName))));
			}
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		// Takes the final aggregator results at write time, so all rows must have been consumed
		// before this call.
		for (String name : seriesNames) {
			HashMap<String, DeviationValues> valuesMap = new LinkedHashMap<>();
			for (Entry<String, List<NumericAggregationFunction>> entry : aggregators.get(name).entrySet()) {
				List<NumericAggregationFunction> numericalAggregators = entry.getValue();

				DeviationValues value = new DeviationValues();
				value.setAverage(numericalAggregators.get(0).getValue());
				value.setStandardDeviation(numericalAggregators.get(1).getValue());
				valuesMap.put(entry.getKey(), value);
			}
			values.put(name, valuesMap);
		}
		// The cast applies to rowCounter before the division. With 1000 rows and 4 series,
		// stepSize is 500 and progressStep is 125; Math.max keeps the division valid when there
		// are no series.
		int stepSize = (int) this.rowCounter / 2;
		checkProgressMonitor(progressMonitor, 0, stepSize, 1);
		try {
			int counter = 0;
			int progressStep = stepSize / Math.max(1, seriesNames.size());
			for (String name : seriesNames) {
				// The caller opens the first series object; every later group closes the previous
				// open object and starts a new one, and the last band object is left open for the
				// caller to close.
				if (counter > 0) {
					accumulator.writeEndObject();
					accumulator.writeStartObject();
				}
				Map<String, DeviationValues> deviationValuesMap = values.get(name);
				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());

				accumulator.writeFieldName("name");
				// The visible name is cut to 30 characters, while fullkey below keeps the complete
				// name for tooltips.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, name, 30);

				// Highcharts option "options.tooltip.<series type>.pointFormat can not be used if name is specified . So we set the
				// full name with this option "fullkey"
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(name);

				// The line and its band both pass counter as the style index, so a band is styled
				// like its own group's line.
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
						plotConfig.getStyleConfiguration(), plotConfig, plotIndex, counter);
				HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
				writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);

				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				// One average per column, in the same column order as the x-axis categories.
				for (Entry<String, DeviationValues> entry : deviationValuesMap.entrySet()) {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, entry.getValue().getAverage());
				}
				accumulator.writeEndArray();
				// Closes the line series and opens the band series within the same group.
				accumulator.writeEndObject();
				accumulator.writeStartObject();

				accumulator.writeFieldName("type");
				accumulator.writeString("arearange");
				accumulator.writeFieldName("name");
				// Every band carries the same localized label; the group name stays on the line
				// series it is linked to.
				String seriesName = I18N.getGUILabel("persistent_charts.chart.standard_deviation.label");
				accumulator.writeString(seriesName);
				// Highcharts option "options.tooltip.<series type>.pointFormat can not be used if name is specified . So we set the
				// full name with this option "fullkey"
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(seriesName);
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
						plotConfig.getStyleConfiguration(), plotConfig, plotIndex, counter);
				writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);
				// ":previous" links the band to the line series written just before it, so the two
				// are shown and hidden together.
				accumulator.writeFieldName("linkedTo");
				accumulator.writeString(":previous");
				accumulator.writeFieldName("lineWidth");
				// A zero line width, no markers and no extra hover width leave only the
				// translucent filled area.
				accumulator.writeNumber(0);
				accumulator.writeFieldName("fillOpacity");
				accumulator.writeNumber(0.2);
				accumulator.writeFieldName("marker");

				accumulator.writeStartObject();
				accumulator.writeFieldName("enabled");
				accumulator.writeBoolean(false);
				accumulator.writeEndObject();
				accumulator.writeFieldName("states");
				accumulator.writeStartObject();
				accumulator.writeFieldName("hover");
				accumulator.writeStartObject();
				accumulator.writeFieldName("lineWidthPlus");
				accumulator.writeNumber(0);
				accumulator.writeEndObject();
				accumulator.writeEndObject();

				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				for (Entry<String, DeviationValues> entry : deviationValuesMap.entrySet()) {
					accumulator.writeStartArray();
					DeviationValues deviationValue = entry.getValue();
					// Each point is a [low, high] pair; for average 10 and deviation 2 it writes
					// [8, 12].
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, deviationValue.getAverage()
							- deviationValue.getStandardDeviation());
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, deviationValue.getAverage()
							+ deviationValue.getStandardDeviation());
					accumulator.writeEndArray();
				}
				accumulator.writeEndArray();
				// Reports one progress step per finished group.
				checkProgressMonitor(progressMonitor, counter, progressStep, 1);
				counter++;
			}
		} catch (IOException e) {
			// Generator I/O failures are wrapped with the plot type so the caller sees a chart
			// generation error.
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// Options are keyed by the series type "line", so they apply to the average series and
			// not the arearange bands.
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
	public void writeXAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// The configured column names become the categories, matching the per-column data
			// points written in writePlot.
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, plotConfig.getColumns());
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		// Category axis because each x position is a column, not a numeric value.
		return RegularAxisType.CATEGORY;
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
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
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// Adds the hover-highlight plugin script from the classpath to the generated page.
		return Arrays.asList(new HTML5AdditionalScripts(
				HTML5ChartGenerationUtilities.INSTANCE
						.loadScriptFromResources("/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
	}

	@Override
	protected String getHighChartsType() {
		// Used both as the type of each average series and as the plot options key.
		return "line";
	}
}
