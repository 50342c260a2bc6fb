/*
 * Turns chart rows into the JSON series for a treemap plot. `initializeBuilder` checks the
 * configured columns and resets state; the row consumer then fills one of two stores. Without
 * aggregation each row becomes a `TreemapValues` point. With aggregation each row feeds per-key
 * aggregators, and `writePlot` turns those into points before it writes the series and its data.
 * Groups, when configured, become parent nodes that their points reference by id.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartCreationAbortedException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.TreemapValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Generates necessary JSON values for html5 treemap plot.
 *
 */
public class HTML5TreemapChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String TREEMAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/treemap.js";

	private static final String HEATMAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/heatmap.js";

	/**
	 * Caps distinct group-by values during validation and is also written as the turbo and boost
	 * thresholds.
	 */
	private static final int MAX_DISTINCT_ITEMS = 2000;

	private static final String TREEMAP_SERIES_NAME = "Treemap";

	private ChartConfiguration chartConfig;

	private ChartPlotConfiguration plotConfig;

	/**
	 * Points keyed by group value, or by the y column name when no group column is set;
	 * `writeData` reorders the entries by total value.
	 */
	private Map<String, List<TreemapValues>> treemapValues;

	private ChartDataColumn yColumn;

	private ChartDataColumn groupColumn;

	private ChartDataColumn nameColumn;

	private ChartDataColumn colorColumn;

	/**
	 * Holds at most the first two configured group-by columns; used only when aggregation is on.
	 */
	private List<ChartDataColumn> groupByColumns;

	/**
	 * Null means aggregation is off, and both the consumer and `writePlot` branch on that;
	 * otherwise it maps each combined group-by key to aggregators keyed by column name.
	 */
	private Map<String, Map<String, NumericAggregationFunction>> aggregationResultMap;

	/**
	 * Maps each combined key to the separate group-by values, in the order of `groupByColumns`.
	 */
	private Map<String, List<String>> groupByValueMap;

	public HTML5TreemapChartDescriptionPlotBuilder() {
		super();

	}

	/**
	 * Initializes necessary maps and structures, this method has to be called before
	 * {@link #getDataRowConsumer()} and {@link #writePlot(JsonGenerator, int, ChartProgressMonitor)}
	 * 
	 * @param configuration
	 *            the {@link ChartConfiguration object}
	 * @param plotConfig
	 *            the configuration of this plot
	 * @param data
	 *            the {@link ChartData}
	 * @throws ChartConfigurationException
	 *             if plot configuration is not valid or column not found
	 */
	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.treemapValues = new LinkedHashMap<>();

		// Cleared so that columns from an earlier configuration do not carry over when a plot
		// leaves them unset.
		this.yColumn = null;
		this.groupColumn = null;
		this.nameColumn = null;
		this.colorColumn = null;
		this.groupByColumns = null;

		// Stays null unless aggregation is enabled below.
		this.aggregationResultMap = null;

		// check for aggregation configuration
		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();

		// check for optional name column.
		String nameColName = plotConfig.getAdditionalColumns().get("treemap_name");

		// An aggregated point only carries group-by values, so a name column must also be a
		// group-by column when aggregating.
		if (ChartConfigUtilities.INSTANCE.isValueSet(nameColName)) {
			if (data.getColumn(nameColName) == null) {
				throw new ChartConfigurationException("column_missing.treemap.name",
						nameColName);
			}
			if (aggregationConfig.isEnabled() && !aggregationConfig.getGroupByColumns().contains(nameColName)) {
				throw new ChartConfigurationException(
						"column_missing_aggregation.treemap.name", nameColName);
			}
		}

		// check for optional group column.
		String groupColName = plotConfig.getAdditionalColumns().get("treemap_group");
		// Same rule as the name column: the group column must exist and, when aggregating, be a
		// group-by column.
		if (ChartConfigUtilities.INSTANCE.isValueSet(groupColName)) {
			if (data.getColumn(groupColName) == null) {
				throw new ChartConfigurationException("column_missing.group",
						groupColName);
			}

			if (aggregationConfig.isEnabled() && !aggregationConfig.getGroupByColumns().contains(groupColName)) {
				throw new ChartConfigurationException(
						"column_missing_aggregation.group", groupColName);
			}
		}

		String colorColName = plotConfig.getAdditionalColumns().get("treemap_color");
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			this.colorColumn = data.getColumn(colorColName);
			if (data.getColumn(colorColName) == null) {
				throw new ChartConfigurationException("column_missing.color",
						colorColName);
			}

			// Color values are read as numbers and aggregated like the y values, so a
			// non-numerical column is refused.
			if (!colorColumn.isNumerical()) {
				throw new ChartConfigurationException(
						"column_wrong_type.treemap.color", colorColName);
			}
		}

		// The value of every point comes from the first configured column.
		this.yColumn = data.getColumn(plotConfig.getColumns().get(0));
		// The rest of the builder treats a null name or group column as not configured.
		this.nameColumn = data.getColumn(nameColName);
		this.groupColumn = data.getColumn(groupColName);

		// check if aggregation is enabled.
		if (aggregationConfig.isEnabled()) {
			// get only first few columns that are defined as groupby columns
			this.groupByColumns = new ArrayList<>(2);

			List<String> groupByCols = aggregationConfig.getGroupByColumns();

			// Only the first two group-by columns are used; for example [region, country, city]
			// becomes [region, country].
			if (groupByCols.size() > 2) {
				groupByCols = groupByCols.subList(0, 2);
			}

			for (String group : groupByCols) {
				ChartDataColumn groupByCol = data.getColumn(group);
				if (groupByCol == null) {
					throw new ChartConfigurationException("aggregation.group_not_found", group);
				}
				groupByColumns.add(groupByCol);

				// Nominal columns are checked against their statistics first.
				if (groupByCol.isNominal() && !groupByCol.getStatistics().distinctNominalCountNotAbove(MAX_DISTINCT_ITEMS)) {
					throw new ChartConfigurationException("plot.aggregation.column_too_many_values",
							plotConfig.getPlotType(), group, MAX_DISTINCT_ITEMS);
				}

				// Every column, of any type, is then counted by string value over all rows, and
				// the check fails as soon as the 2001st distinct value appears.
				Set<String> groupCountSet = new HashSet<>();
				for (int i = 0; i < data.size(); i++) {
					groupCountSet.add(data.getRow(i).getValueAsString(groupByCol));
					if (groupCountSet.size() > MAX_DISTINCT_ITEMS) {
						throw new ChartConfigurationException("plot.aggregation.column_too_many_values",
								plotConfig.getPlotType(), group, MAX_DISTINCT_ITEMS);
					}
				}
			}
			this.aggregationResultMap = new LinkedHashMap<>();
			this.groupByValueMap = new HashMap<>();
		}
	}

	/**
	 * Adds values to internal representation of plot JSON {@link TreemapValues} objects.
	 */
	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {

		return row -> {
			// Aggregation on: rows are only accumulated here, and the points are built later in
			// `writePlot`.
			if (aggregationResultMap != null) {
				String groupByVal;
				if (!groupByColumns.isEmpty()) {
					// The key joins the group-by values with "|", e.g. "Europe|France"; the separate
					// values are kept per key for writePlot.
					List<String> groupByValues = groupByColumns.stream().map(row::getValueAsString)
							.collect(Collectors.toList());
					groupByVal = String.join("|", groupByValues);
					groupByValueMap.putIfAbsent(groupByVal, groupByValues);
				} else {
					// With no group-by columns every row falls under one key named after the
					// aggregation function, its parameter and the y column.
					groupByVal = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(
							plotConfig.getAggregationConfiguration().getAggregationFunction(),
							plotConfig.getAggregationConfiguration().getAggregationParameter(), yColumn.getName());
				}

				Map<String, NumericAggregationFunction> aggregatorMap = aggregationResultMap.computeIfAbsent(groupByVal,
						s -> new LinkedHashMap<>());

				// One aggregator per column and key is created on that key's first row and then
				// receives the y value of each row with the same key.
				aggregatorMap.computeIfAbsent(yColumn.getName(), s -> HTML5ChartGenerationUtilities.INSTANCE
						.createNumericalAggregator(plotConfig.getAggregationConfiguration().getAggregationFunction(),
								plotConfig.getAggregationConfiguration().getAggregationParameter()))
						.accept(row.getValue(yColumn));

				// When the color column is the y column, no second aggregator is made; `writePlot`
				// then reads the color from the y aggregator, so the values are not counted twice.
				if (colorColumn != null && !colorColumn.getName().equals(yColumn.getName())) {
					aggregatorMap.computeIfAbsent(colorColumn.getName(), s -> HTML5ChartGenerationUtilities.INSTANCE
							.createNumericalAggregator(plotConfig.getAggregationConfiguration().getAggregationFunction(),
									plotConfig.getAggregationConfiguration().getAggregationParameter()))
							.accept(row.getValue(colorColumn));
				}
			} else {
				// Aggregation off: each row becomes exactly one point.
				TreemapValues value = new TreemapValues();

				List<TreemapValues> list;
				if (groupColumn != null) {
					// Points are bucketed by the group column's string value; without a group
					// column all go into one bucket named after the y column.
					list = treemapValues.computeIfAbsent(row.getValueAsString(groupColumn), k -> new ArrayList<>());
				} else {
					list = treemapValues.computeIfAbsent(yColumn.getName(), k -> new ArrayList<>());
				}

				if (nameColumn != null) {
					value.setName(row.getValueAsString(nameColumn));
				}
				// A null or missing y value still yields a point here; `writeData` later skips NaN
				// values.
				value.setValue(row.getValue(yColumn));

				if (colorColumn != null) {
					value.setColorValue(row.getValue(colorColumn));
				}
				list.add(value);
			}
		};
	}

	/**
	 * Writes the complete plot to accumulator.
	 *
	 */
	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			boolean hasGroups = groupColumn != null;
			boolean hasColors = colorColumn != null;

			// aggregate final values
			if (aggregationResultMap != null) {
				// Each combined key yields exactly one point, appended to `treemapValues`, so this
				// must run after all rows are consumed.
				for (Entry<String, Map<String, NumericAggregationFunction>> rootEntry : aggregationResultMap.entrySet()) {
					String combinedAttValues = rootEntry.getKey();
					// The stored group-by values map to the group-by columns in order.
					List<String> groupByValues = groupByValueMap.get(combinedAttValues);
					Map<String, String> stringMap = new HashMap<>();
					int i = 0;

					// The stored values are paired positionally with the group-by columns; for
					// example, key "Europe|France" with columns region and country gives
					// region→Europe, country→France.
					if (groupColumn != null) {
						for (String groupByVal : groupByValues) {
							stringMap.put(groupByColumns.get(i++).getName(), groupByVal);
						}
					} else if (nameColumn != null) {
						// Without a group column the whole combined key serves as the name-column
						// value.
						stringMap.put(nameColumn.getName(), combinedAttValues);
					}

					// Update current series map.
					TreemapValues value = new TreemapValues();
					List<TreemapValues> list;
					if (hasGroups) {
						// The point is filed under its group column's value, "Europe" in the
						// example above.
						list = treemapValues.computeIfAbsent(stringMap.get(groupColumn.getName()), s -> new ArrayList<>());
					} else {
						list = treemapValues.computeIfAbsent(stringMap.get(yColumn.getName()), s -> new ArrayList<>());
					}

					if (nameColumn != null) {
						value.setName(stringMap.get(nameColumn.getName()));
					} else {
						// Without a name column the point is labeled with the whole key, such as
						// "Europe|France".
						value.setName(rootEntry.getKey());
					}
					value.setValue(rootEntry.getValue().get(yColumn.getName()).getValue());

					if (colorColumn != null) {
						// If the color column is the y column, this finds the y aggregator,
						// because the consumer created no separate one.
						value.setColorValue(rootEntry.getValue().get(colorColumn.getName()).getValue());
					}

					list.add(value);

				}
			}

			// Only field names and values are written, so the caller must already have the series
			// object open in the generator.
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());

			accumulator.writeFieldName("name");
			accumulator.writeString(TREEMAP_SERIES_NAME);

			accumulator.writeFieldName("fullkey");
			accumulator.writeString(TREEMAP_SERIES_NAME);

			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
					plotConfig.getStyleConfiguration(), plotConfig, plotIndex, 0);

			writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);

			accumulator.writeFieldName("alternateStartingDirection");
			accumulator.writeBoolean(true);

			// The distinct-value cap is reused as the point-count threshold.
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(MAX_DISTINCT_ITEMS);

			accumulator.writeFieldName("boostThreshold");
			accumulator.writeNumber(MAX_DISTINCT_ITEMS);

			accumulator.writeFieldName("levels");
			accumulator.writeStartArray();

			// one level for inner values, one level for groups only if group column exist
			for (int counter = 1; counter <= (hasGroups ? 2 : 1); counter++) {
				accumulator.writeStartObject();

				accumulator.writeFieldName("level");
				accumulator.writeNumber(counter);

				accumulator.writeFieldName("borderWidth");
				accumulator.writeNumber(2);

				accumulator.writeFieldName("layoutAlgorithm");
				accumulator.writeString("sliceAndDice");

				accumulator.writeFieldName("dataLabels");
				accumulator.writeStartObject();

				accumulator.writeFieldName("enabled");
				accumulator.writeBoolean(true);

				if (hasGroups) {
					accumulator.writeFieldName("align");
					accumulator.writeString("left");

					accumulator.writeFieldName("verticalAlign");
					// With groups, level 1 labels sit top-left in 16 point font and level 2 labels
					// bottom-left in 11 point font; without groups only one level is written, with
					// default alignment and size.
					accumulator.writeString(counter == 1 ? "top" : "bottom");
				}

				accumulator.writeFieldName("style");
				accumulator.writeStartObject();

				if (hasGroups) {
					accumulator.writeFieldName("fontSize");
					accumulator.writeNumber(counter == 1 ? 16 : 11);
				}

				// this prevents white name with outline
				accumulator.writeFieldName("textOutline");
				accumulator.writeString("none");

				accumulator.writeEndObject();

				accumulator.writeEndObject();

				accumulator.writeEndObject();
			}

			accumulator.writeEndArray();

			accumulator.writeFieldName("states");
			accumulator.writeStartObject();
			accumulator.writeFieldName("hover");
			accumulator.writeStartObject();
			accumulator.writeFieldName("borderColor");
			accumulator.writeString("#FFFFFF");
			accumulator.writeEndObject();
			accumulator.writeEndObject();

			accumulator.writeFieldName("data");
			accumulator.writeStartArray();

			// Parent nodes and leaf points all go into this single data array.
			writeData(accumulator, plotIndex, progressMonitor, hasGroups, hasColors);

			accumulator.writeEndArray();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// Options are keyed by the same type string that `writePlot` writes as the series
			// type.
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
		// Both axes report a category type, and neither returns a description.
		return RegularAxisType.CATEGORY;
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.CATEGORY;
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
		List<HTML5AdditionalScripts> list = new ArrayList<>(2);
		// Both scripts are loaded from the classpath on every call.
		list.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(TREEMAP_JS_RESOURCE)));
		list.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HEATMAP_JS_RESOURCE)));
		return list;
	}

	@Override
	protected String getHighChartsType() {
		// The configured plot type is used directly as the series type.
		return plotConfig.getPlotType();
	}

	/**
	 * Writes data of treemap plot.
	 *
	 */
	private void writeData(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor, boolean hasGroups,
			boolean hasColors) throws IOException, ChartCreationAbortedException {
		int i = 0;

		// Copied to a list so the entries can be sorted without reordering the map.
		List<Entry<String, List<TreemapValues>>> entriesList = new ArrayList<>(treemapValues.entrySet());

		// Series are ordered by the sum of their point values, largest first; for example, A with
		// 3 and 5 (sum 8) comes after B with 10.
		Comparator<Entry<String, List<TreemapValues>>> c = Comparator
				.comparingDouble((value) -> value.getValue().stream().mapToDouble(TreemapValues::getValue).sum());
		c = c.reversed();
		entriesList.sort(c);

		for (Entry<String, List<TreemapValues>> series : entriesList) {
			if (hasGroups) {
				// Each group is written as a parent node before its points, and the points refer
				// to it through `parent`.
				accumulator.writeStartObject();

				accumulator.writeFieldName("id"); // key must be written, so
													// that children can reference
													// this id
				accumulator.writeString(series.getKey());

				// name is a display string
				accumulator.writeFieldName("name");
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, series.getKey(),
						30);

				// full key is for tooltip text.
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(series.getKey());

				// Without a color column each group takes the next palette color by its sorted
				// position i; leaves of grouped series write no color of their own.
				if (!hasColors) {
					HTML5ChartGenerationUtilities.INSTANCE.writeColor(accumulator, plotConfig.getStyleConfiguration(),
							plotIndex, i++);
				}

				accumulator.writeEndObject();
			}

			int j = 0;

			List<TreemapValues> valueList = series.getValue();
			// Points are sorted in place, largest value first.
			valueList.sort(Comparator.comparingDouble(TreemapValues::getValue).reversed());

			for (TreemapValues value : valueList) {
				// Because skipped points do not advance j, palette indexes and progress counts
				// cover only written points.
				if (Double.isNaN(value.getValue())) { // skip nan values
					continue;
				}

				accumulator.writeStartObject();

				// Points get a name only when aggregation or a name column supplies one; otherwise
				// only a value is written.
				if (aggregationResultMap != null || nameColumn != null) {
					accumulator.writeFieldName("name");
					HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getName(),
							30);

					// fullkey is for tooltip text.
					accumulator.writeFieldName("fullkey");
					accumulator.writeString(value.getName());
				}

				if (hasGroups) {
					accumulator.writeFieldName("parent");
					accumulator.writeString(series.getKey());
				}

				accumulator.writeFieldName("value");
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value.getValue());

				if (hasColors) {
					// a missing color value is NaN and is skipped
					if (!Double.isNaN(value.getColorValue())) {
						accumulator.writeFieldName("colorValue");
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value.getColorValue());
					}
				} else if (!hasGroups) {
					HTML5ChartGenerationUtilities.INSTANCE.writeColor(accumulator, plotConfig.getStyleConfiguration(),
							plotIndex, j);
				}

				accumulator.writeEndObject();

				// j restarts at zero for each series, so the monitor sees the index within the
				// current series.
				checkProgressMonitor(progressMonitor, j++, 1, 1);
			}
		}
	}
}
