/*
 * Collects (x, y) points for line-like and scatter-like series plots and writes them as chart
 * series JSON, either straight from the rows or as aggregates per group. initializeBuilder resets
 * all state, resolves the color, x and group-by columns, and enforces limits on how many color
 * groups there may be. The row consumer then fills seriesValues in plain mode, or
 * aggregationResultMap and categories in aggregation mode. writePlot turns any aggregates into
 * points, writes one JSON object per color group and column, and then clears the point data. The
 * axis methods read the categories and columns that this sequence leaves behind.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration.StackingType;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.DisplayType;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.configuration.common.SortingDirection;
import com.solrevex.charts.configuration.common.Stepping;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.charts.util.Pair;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Builder for plots that consist of points of the form (x, y) and drawn in the 2d Coordinate
 * system (x-Axis, y-Axis), e.g. scatterplot, linechart, etc.
 *
 */
public class HTML5SeriesChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {
	/**
	 * Module script that getAdditionalJavaScripts adds when the plot type string is exactly
	 * "streamgraph".
	 */
	private static final String STREAMGRAPH_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/streamgraph.js";

	/**
	 * The maximum number of distinct color group values used to avoid too many color combinations in case of combined
	 * multi column support and color group usage
	 */
	private static final int MAX_DISTINCT_COLOR_GROUP_VALUES = 50;

	/**
	 * Whole-chart settings, used for the x-axis column, tooltip fallbacks and the display type.
	 */
	private ChartConfiguration chartConfig;
	/**
	 * Settings for this plot alone: value columns, aggregation, stacking, style and plot type.
	 */
	private ChartPlotConfiguration plotConfig;
	/**
	 * Color group value ("" when there is no color column) mapped to series key, then to its
	 * points in insertion order; the series key is a column name in plain mode and an aggregation
	 * name or "" in aggregation mode.
	 */
	private Map<String, Map<String, List<Pair<Double, Double>>>> seriesValues;
	/**
	 * Group-by string mapped to the first numeric value seen for it, so a numeric group-by column
	 * can be sorted numerically rather than as text.
	 */
	private Map<String, Double> categoryToNumericValueMap;
	/**
	 * Value columns drawn on the y axis; in aggregation mode with a color column only the first
	 * one is kept.
	 */
	private List<ChartDataColumn> relevantColumns;
	/**
	 * Stays null in aggregation mode, and in plain mode when no x-axis column is configured.
	 */
	private ChartDataColumn xColumn;
	private ChartDataColumn colorColumn;
	/**
	 * Number of rows consumed; serves as a synthetic x value and as the size check for the hover
	 * script.
	 */
	private long rowCounter;

	/**
	 * Labels for the category x axis: one entry per row for a nominal x column in plain mode, or
	 * distinct group-by values (or column names) in aggregation mode, where sortAggregation may
	 * reorder them.
	 */
	private List<String> categories;
	/**
	 * Only the first configured group-by column is used; it stays null when aggregation is off or
	 * no group-by is set.
	 */
	private ChartDataColumn groupByColumn;

	/**
	 * Map that contains the aggregation results. First String is the color group value, second key the group by value
	 * the third the column name and the final value is the aggregation function.
	 */
	private Map<String, Map<String, Map<String, NumericAggregationFunction>>> aggregationResultMap;

	/**
	 * Resets every field so that one instance can be reused for another chart, then validates the
	 * columns before any row is consumed.
	 */
	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.seriesValues = new LinkedHashMap<>();
		this.categories = new ArrayList<>();
		this.categoryToNumericValueMap = new HashMap<>();
		this.relevantColumns = new ArrayList<>();
		this.xColumn = null;
		this.colorColumn = null;
		this.rowCounter = 0;
		chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.groupByColumn = null;
		this.aggregationResultMap = null;

		// check color column
		String colorColName = plotConfig.getAdditionalColumns().get("color_group");
		// A configured color column name that is missing from the data is an error, while an empty
		// name simply means no color grouping.
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName) && data.getColumn(colorColName) == null) {
			throw new ChartConfigurationException("column_missing.color_group", colorColName);
		}
		this.colorColumn = data.getColumn(colorColName);

		// check max. number of groups
		if (colorColumn != null) {
			if (colorColumn.isNominal()) {
				if (!colorColumn.getStatistics().distinctNominalCountNotAbove(MAX_DISTINCT_COLOR_GROUP_VALUES)) {
					throw new ChartConfigurationException("column_too_many_values.color_group", colorColName,
							MAX_DISTINCT_COLOR_GROUP_VALUES);
				}
				// The limit is also applied to the product of value columns and color groups,
				// using integer division: with 3 value columns at most 100 / 3 = 33 distinct
				// groups pass, and 34 groups are reported as 3 × 34 = 102.
				int columnSize = plotConfig.getColumns().size();
				if (columnSize > 0) {
					if (!colorColumn.getStatistics().distinctNominalCountNotAbove(100 / columnSize)) {
						throw new ChartConfigurationException("column_too_many_values.color_group_combined",
								columnSize * colorColumn.getStatistics().getDistinctNominalValueCount(), 100);
					}
				}
			} else {
				// Non-nominal colors have no distinct count in their statistics, so the string
				// forms are counted row by row, stopping as soon as the 51st distinct value
				// appears.
				Set<String> groupCountSet = new HashSet<>();
				for (int i = 0; i < data.size(); i++) {
					groupCountSet.add(data.getRow(i).getValueAsString(colorColumn));
					if (groupCountSet.size() > MAX_DISTINCT_COLOR_GROUP_VALUES) {
						throw new ChartConfigurationException("column_too_many_values.color_group", colorColName,
								MAX_DISTINCT_COLOR_GROUP_VALUES);
					}
				}
				// Same combined cap as in the nominal branch, but multiplied exactly instead of
				// divided: 20 groups × 6 columns = 120 > 100 fails.
				int totalCount = groupCountSet.size() * plotConfig.getColumns().size();
				if (totalCount > 100) {
					throw new ChartConfigurationException("column_too_many_values.color_group_combined", totalCount, 100);
				}
			}
		}

		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
		// With aggregation and a color column, the loop breaks right after adding the first
		// column, so only that column is aggregated.
		for (String colName : this.plotConfig.getColumns()) {
			this.relevantColumns.add(data.getColumn(colName));
			if (aggregationConfig.isEnabled() && colorColumn != null) {
				// aggregation not possible for multiple columns with color groups
				break;
			}
		}
		if (!aggregationConfig.isEnabled()) {
			// no x columns in aggregation mode
			if (ChartConfigUtilities.INSTANCE.isXAxisColumnSet(chartConfig)) {
				this.xColumn = data.getColumn(chartConfig.getXAxisConfiguration().getColumn());
			}
		}

		// check for aggregation
		if (aggregationConfig.isEnabled()) {
			// only first grouping supported
			List<String> groupByColumns = aggregationConfig.getGroupByColumns();
			// Keeps a one-element view of the list, so every group-by column after the first is
			// ignored.
			if (groupByColumns.size() > 1) {
				groupByColumns = groupByColumns.subList(0, 1);
			}
			for (String group : groupByColumns) {
				if (data.getColumn(group) == null) {
					// column might have been deleted in between
					throw new ChartConfigurationException("aggregation.group_not_found", group);
				}
				this.groupByColumn = data.getColumn(group);
			}

			// A non-null map is what writePlot uses as its signal to run the aggregation step.
			aggregationResultMap = new LinkedHashMap<>();
		}
	}

	/**
	 * Returns a lambda that reads the builder fields at call time, so it must be used after
	 * initializeBuilder and before writePlot clears the collected points.
	 */
	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			// The empty string is the single color bucket that holds all rows when no color column
			// is set.
			String colorValue = ""; // no color column
			if (colorColumn != null) {
				colorValue = row.getValueAsString(colorColumn);
			}
			// Aggregation mode adds each row's value to one aggregator for each (color, group,
			// column) triple, and the points are only built later in writePlot.
			if (plotConfig.getAggregationConfiguration().isEnabled()) {
				// important: same loop to prevent errors that only one aggregator is build
				// but the other not
				for (ChartDataColumn regCol : relevantColumns) {
					// default (no grouping) = aggregate by column name
					if (!(groupByColumn == regCol && Double.isNaN(row.getValue(regCol)))) {
						// iterate over all relevant columns
						String groupByVal; // no group by, only one aggregation per data column
						// Without a group-by column, each value column becomes its own category:
						// columns "A" and "B" give categories ["A", "B"] and one aggregate per
						// column.
						if (groupByColumn != null) {
							groupByVal = row.getValueAsString(groupByColumn);
							// putIfAbsent keeps the first numeric value seen for a label, and the
							// default sort branch reads it back.
							categoryToNumericValueMap.putIfAbsent(groupByVal, row.getValue(groupByColumn));
						} else {
							groupByVal = regCol.getName();
						}
						// A linear contains check keeps categories distinct while preserving the
						// order of first appearance.
						if (!categories.contains(groupByVal)) {
							categories.add(groupByVal);
						}
						// LinkedHashMaps keep color groups and groups in order of first
						// appearance, which is the order writePlot emits them in unless sorted.
						Map<String, NumericAggregationFunction> aggregatorMap = aggregationResultMap
								.computeIfAbsent(colorValue, s -> new LinkedHashMap<>())
								.computeIfAbsent(groupByVal, s -> new LinkedHashMap<>());
						aggregatorMap
								.computeIfAbsent(regCol.getName(),
										s -> HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(plotConfig
												.getAggregationConfiguration()
												.getAggregationFunction(), plotConfig
												.getAggregationConfiguration()
												.getAggregationParameter()))
								.accept(row.getValue(regCol));
					}
				}
			} else {
				// not aggregation mode
				Double x = null;
				// In plain mode x is either the numeric x value, the row index, or left null for a
				// nominal x column without color, in which case only y values are written and the
				// position in the list lines up with categories.
				if (xColumn != null) {
					if (colorColumn != null) {
						// special handling for color combination with x column
						if (xColumn.isNominal()) {
							// One category is added per row and x is set to that row's index, so
							// the point lines up with its label: if row 3 has x "Mon", then
							// categories[3] is "Mon" and the point's x is 3.
							categories.add(row.getValueAsString(xColumn));
							x = (double) rowCounter;
						} else {
							x = row.getValue(xColumn);
						}
					} else {
						if (xColumn.isNominal()) {
							categories.add(row.getValueAsString(xColumn));
						} else {
							x = row.getValue(xColumn);
						}
					}
				} else if (colorColumn != null) {
					// Without an x column but with color groups, the row index keeps points from
					// different color series aligned on a shared x axis.
					x = (double) rowCounter;
				}
				for (ChartDataColumn regCol : relevantColumns) {
					Double y = row.getValue(regCol);
					// Every value column gets the same x for this row, one list per column inside
					// the row's color bucket.
					seriesValues.computeIfAbsent(colorValue, s -> new LinkedHashMap<>())
							.computeIfAbsent(regCol.getName(), s -> new ArrayList<>()).add(new Pair<>(x, y));
				}
			}
			// Incremented for each row in both modes, so it also counts rows that were skipped in
			// aggregation.
			rowCounter++;
		};
	}

	/**
	 * Writes series fields without opening the first object, so the caller must have already
	 * opened one; each further series closes the previous object and opens a new one, and the last
	 * series is left open for the caller to close.
	 */
	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			// first compute aggregation (if enabled)
			if (aggregationResultMap != null) {
				// Sorting reorders categories before the category indices below are read, so each
				// point's x matches the sorted axis.
				if (groupByColumn != null) {
					// important to sort before the mapping is done
					sortAggregation();
				}
				for (Entry<String, Map<String, Map<String, NumericAggregationFunction>>> rootEntry : aggregationResultMap
						.entrySet()) {
					for (Entry<String, Map<String, NumericAggregationFunction>> entry : rootEntry.getValue()
							.entrySet()) {
						for (Entry<String, NumericAggregationFunction> innerEntry : entry.getValue().entrySet()) {
							double aggregationValue = innerEntry.getValue().getValue();
							if (!Double.isNaN(aggregationValue)) {
								Double firstVal = null;
								// The x value is the position of the group label in the possibly
								// sorted categories: with categories ["B", "A"], group "A" gets x
								// = 1.
								if (categories.contains(entry.getKey())) {
									firstVal = (double) categories.indexOf(entry.getKey());
								}
								Pair<Double, Double> pair = new Pair<>(firstVal, aggregationValue);
								ChartPlotAggregationConfiguration chartPlotAggregationConfiguration = plotConfig
										.getAggregationConfiguration();
								// With a color column the series key is "", so each color group
								// produces one unnamed-column series; without one, each column
								// gets a series named after its aggregation function.
								seriesValues
										.computeIfAbsent(rootEntry.getKey(), s -> new LinkedHashMap<>())
										.computeIfAbsent(
												colorColumn != null ? ""
														: HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(
																chartPlotAggregationConfiguration.getAggregationFunction(),
																chartPlotAggregationConfiguration.getAggregationParameter(),
																innerEntry.getKey()), s -> new ArrayList<>())
										.add(pair);
							}
						}
					}
				}
			}
			int counter = 0;
			for (Entry<String, Map<String, List<Pair<Double, Double>>>> rootEntry : seriesValues.entrySet()) {
				String colorValue = rootEntry.getKey();
				for (Map.Entry<String, List<Pair<Double, Double>>> series : rootEntry.getValue().entrySet()) {
					// create name prefix
					String keyPrefix = colorColumn != null ? (colorColumn.getName() + ": ") : "";
					// construct series name
					String seriesKey = series.getKey();
					// The column name is shown only when there are several value columns: color
					// "North" with columns Sales and Cost gives "Region: North (Sales)", while
					// with a single column it gives "Region: North".
					boolean addSeriesKey = !seriesKey.isEmpty() && relevantColumns.size() > 1;
					StringBuilder seriesNameBuilder = new StringBuilder();
					seriesNameBuilder.append(keyPrefix);
					if (!colorValue.trim().isEmpty()) {
						seriesNameBuilder.append(colorValue);
						if (addSeriesKey) {
							seriesNameBuilder.append(" (");
						}
					}

					// When there is no color prefix, the series key alone is the name, for example
					// "Sales".
					if (addSeriesKey || keyPrefix.isEmpty()) {
						seriesNameBuilder.append(seriesKey);
						if (!colorValue.trim().isEmpty()) {
							seriesNameBuilder.append(")");
						}
					}
					String key = seriesNameBuilder.toString();
					if (counter > 0) {
						accumulator.writeEndObject();
						accumulator.writeStartObject();
					}
					accumulator.writeFieldName("name");
					// The display name is cut to 30 characters, while fullkey below keeps the
					// whole string.
					HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, key, 30);
					// save original name in extra field - can be used for attaching drill-down options
					accumulator.writeFieldName("fullkey");
					accumulator.writeString(key);
					accumulator.writeFieldName("type");
					accumulator.writeString(getHighChartsType());

					HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
							plotConfig.getStyleConfiguration(), plotConfig, plotIndex, counter);
					HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);

					writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());

					// Subclasses override getStep to turn this into a step line; the default NONE
					// writes no field.
					Stepping step = getStep();
					if (step != Stepping.NONE) {
						accumulator.writeFieldName("step");
						accumulator.writeString(step.name().toLowerCase());
					}
					accumulator.writeFieldName("data");
					accumulator.writeStartArray();
					List<Pair<Double, Double>> valueList = series.getValue();

					// sort the values
					// do not sort when using categories or aggregation
					// but do sort when there is a group by
					if (((xColumn != null) && !xColumn.isNominal()) || groupByColumn != null) {
						valueList.sort(Comparator.comparing(Pair::getFirst));
					}
					// write them
					int i = 0;
					for (Pair<Double, Double> val : valueList) {
						// Numeric-x points whose x is NaN are dropped rather than written.
						if ((xColumn != null) && !xColumn.isNominal()) {
							// for regular x values
							if (Double.isNaN(val.getFirst())) {
								continue;
							}
							accumulator.writeStartArray();
							HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getFirst());
							HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getSecond());
							accumulator.writeEndArray();
						} else if (colorColumn != null || plotConfig.getAggregationConfiguration().isEnabled()) {
							accumulator.writeStartArray();
							HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getFirst());
							HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getSecond());
							accumulator.writeEndArray();
						} else {
							// Only y is written here, so the point's position in the array gives
							// its x.
							HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getSecond());
						}
						checkProgressMonitor(progressMonitor, i++, 1, relevantColumns.size());
					}
					accumulator.writeEndArray();
					StackingType stackType = plotConfig.getStackingType();
					// A missing stacking type is treated as NONE, which writes no stacking field.
					if (stackType == null) {
						stackType = StackingType.NONE;
					}
					switch (stackType) {
						case STACK_VALUES:
							accumulator.writeFieldName("stacking");
							accumulator.writeString("normal");
							break;
						case STACK_PERCENT:
							accumulator.writeFieldName("stacking");
							accumulator.writeString("percent");
							break;
						default:
							// nothing to do for NONE
					}
					// Every display type other than REGULAR gets zero group padding and points
					// placed on the ticks.
					if (chartConfig.getGeneralConfiguration().getDisplayType() != DisplayType.REGULAR) {
						// set padding and point placement manually for non-regular display types
						accumulator.writeFieldName("groupPadding");
						accumulator.writeNumber(0);
						accumulator.writeFieldName("pointPlacement");
						accumulator.writeString("on");
					}
					++counter;
				}
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		} finally {
			// The finally block clears the collected points even when writing fails, so a second
			// writePlot call without new rows writes nothing; categories are kept for the x-axis
			// methods.
			if (aggregationResultMap != null) {
				aggregationResultMap.clear();
				categoryToNumericValueMap.clear();
			}
			seriesValues.clear();
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			// A turboThreshold of 0 switches off the point-count limit that Highcharts applies to
			// a series, so large series are still drawn.
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(0);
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
			// special handling for category axis
			if (plotConfig.getAggregationConfiguration().isEnabled()) {
				if (groupByColumn != null) {
					// add categories
					HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, categories);
				} else {
					if (colorColumn == null) {
						// no group by but still aggregation
						List<String> categoryList = Collections.singletonList(I18N
								.getGUILabel("persistent_charts.chart.aggregation.label"));
						HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, categoryList);
					} else {
						// Color without grouping fills categories with the name of the single kept
						// column.
						HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, categories);
					}
				}
			} else {
				// no aggregation
				if (xColumn != null && xColumn.isNominal()) {
					HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, categories);
				}
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		if (plotConfig.getAggregationConfiguration().isEnabled()) {
			// category because it is an aggregation axis
			return RegularAxisType.CATEGORY;
		} else {
			// Without aggregation the type follows the x column, falling back to LINEAR_AUTO when
			// no type is derived.
			return ChartConfigUtilities.INSTANCE.getTypeForColumn(xColumn).orElse(RegularAxisType.LINEAR_AUTO);
		}
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
	}

	@Override
	public String getXAxisDescription() {
		if (plotConfig.getAggregationConfiguration().isEnabled()) {
			// Names the axis after the group-by column, or after the aggregation function when
			// there is no grouping.
			return groupByColumn != null ? groupByColumn.getName() : HTML5ChartGenerationUtilities.INSTANCE
					.getI18nForAggregation(plotConfig.getAggregationConfiguration().getAggregationFunction(),
							plotConfig.getAggregationConfiguration().getAggregationParameter(), false);
		} else {
			return xColumn != null ? xColumn.getName() : null;
		}
	}

	@Override
	public String getYAxisDescription() {
		if (plotConfig.getAggregationConfiguration().isEnabled()) {
			final ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
			// Joins one aggregation name per kept column, for example two columns giving two names
			// separated by ", ".
			return relevantColumns
					.stream()
					.map(col -> HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(
							aggregationConfig.getAggregationFunction(), aggregationConfig.getAggregationParameter(),
							col.getName())).collect(Collectors.joining(", "));
		} else {
			return HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(relevantColumns);
		}
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		List<HTML5AdditionalScripts> scripts = new ArrayList<>();
		// add hover-highlight only for charts with fewer than 5000 rows
		if (rowCounter < 5000) {
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE
					.loadScriptFromResources("/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
		}
		if ("streamgraph".equals(getHighChartsType())) {
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(STREAMGRAPH_JS_RESOURCE)));
		}
		return scripts;
	}

	@Override
	protected String getHighChartsType() {
		// The configured plot type string is used directly as the chart series type.
		return plotConfig.getPlotType();
	}

	/**
	 * Gets the step value of the derived plot
	 *
	 * @return the stepping value
	 */
	protected Stepping getStep() {
		return Stepping.NONE;
	}

	/**
	 * Writes the custom tooltip for each plot
	 *
	 * @param tooltipConfig
	 * 		the tooltip configuration
	 */
	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig)
			throws IOException {
		// Plot-level decimals, prefix and suffix take precedence, and the chart-wide tooltip
		// settings fill in whatever is not set.
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(
				chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(),
				chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(),
				chartConfig.getTooltipConfiguration().getValueSuffix());
		String pointY = null;
		if (valueDecimals != null) {
			// With 2 decimals the format becomes "{point.y:,.2f}", which groups thousands and
			// shows two decimal places.
			pointY = "{point.y:,." + valueDecimals + "f}";
		} else {
			pointY = "{point.y:,.f}";
		}
		pointY = prefix + pointY + suffix;
		String tooltipString = "<span style=\"color:{point.color}\">\u25CF</span> {series.name}: <b>" + pointY + "</b>";

		// Percent stacking also shows each point's share of the stack, with one decimal place.
		if (plotConfig.getStackingType() == StackingType.STACK_PERCENT) {
			tooltipString += " ({point.percentage:.1f}%)";
		}
		tooltipString += "<br/>";

		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(tooltipString);
		accumulator.writeEndObject();
	}

	/**
	 * Sorts the aggregation by column name or value and updates the categories accordingly.
	 */
	private void sortAggregation() {
		// Only reorders categories; writePlot then derives every point's x from the new order.
		switch (plotConfig.getAggregationConfiguration().getSortingSource()) {
			case GROUP_BY_COLUMN:
				// sort string categories
				Comparator<String> comp;
				if (plotConfig.getAggregationConfiguration().getSortingDirection() == SortingDirection.ASCENDING) {
					comp = Comparator.naturalOrder();
					// For plot type "bar" the comparator is reversed, so each sorting direction
					// produces the opposite order for bars compared with other plot types.
					if ("bar".equals(plotConfig.getPlotType())) {
						comp = comp.reversed();
					}
				} else {
					comp = Comparator.naturalOrder();
					if (!"bar".equals(plotConfig.getPlotType())) {
						comp = comp.reversed();
					}
				}
				categories.sort(comp);
				break;
			case VALUE_COLUMN:
				// sort by value column
				Map<String, Double> sortMap = new HashMap<>();
				for (Entry<String, Map<String, Map<String, NumericAggregationFunction>>> rootEntry : aggregationResultMap
						.entrySet()) {
					for (Entry<String, Map<String, NumericAggregationFunction>> entry : rootEntry.getValue()
							.entrySet()) {
						for (Entry<String, NumericAggregationFunction> innerEntry : entry.getValue().entrySet()) {
							double aggregationValue = innerEntry.getValue().getValue();
							if (!Double.isNaN(aggregationValue)) {
								sortMap.put(entry.getKey(), aggregationValue);
							}
						}
					}
				}
				Comparator<String> comparator = Comparator.comparing(s -> {
					Double sortVal = sortMap.get(s);
					// Groups with no usable aggregate sort as if their value were 1.
					return sortVal != null ? sortVal : 1;
				});
				if (plotConfig.getAggregationConfiguration().getSortingDirection() == SortingDirection.ASCENDING) {
					comp = comparator;
					if ("bar".equals(plotConfig.getPlotType())) {
						comp = comp.reversed();
					}
				} else {
					comp = comparator;
					if (!"bar".equals(plotConfig.getPlotType())) {
						comp = comp.reversed();
					}
				}
				categories.sort(comp);
				break;
			default:
				// Nominal group-by columns keep their order of first appearance here; numeric ones
				// are sorted ascending by their first recorded value, and a missing value counts
				// as 0.
				if (!groupByColumn.isNominal()) {
					// sort autogenerated categories
					// this is safe to do because no categories can occur twice here

					// on numerical group by columns always ascending when using column sorting
					comp = Comparator.comparingDouble(s -> {
						Double d = categoryToNumericValueMap.get(s);
						return d != null ? d : 0D;
					});
					categories.sort(comp);
				}
		}
	}
}
