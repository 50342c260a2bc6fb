/*
 * Turns chart rows into a single Highcharts series whose type is the configured plot type, such as
 * pie, funnel, pyramid or item. initializeBuilder must run first: it resets all state, resolves
 * the category and value columns, and creates the aggregation map only when aggregation is
 * enabled. The consumer from getDataRowConsumer then either collects label/value pairs directly or
 * feeds one aggregator per group. writePlot must run after every row is consumed, since it turns
 * the aggregators into pairs, sorts them with sortData and writes the series JSON;
 * writePlotOptions writes the per-type options block.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.configuration.common.SortingDirection;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

public class HTML5SingleSeriesChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String FUNNEL_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/funnel.js";
	private static final String ITEM_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/item-series.js";
	/**
	 * Upper bound on distinct group-by values; going above it aborts initialization.
	 */
	private static final int MAX_DISTINCT_ITEMS = 500;
	/**
	 * Upper bound on the sum of all values in an item chart, checked in sortData.
	 */
	private static final int MAX_PARLIAMENT_ITEMS = 5000;

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	private ChartDataColumn xColumn;
	private ChartDataColumn yColumn;
	/**
	 * Category label and value pairs. The row consumer fills them without aggregation, writePlot
	 * fills them from aggregators, and sortData reorders them in place before output.
	 */
	private List<Pair<String, Double>> values;

	/* needed if aggregation is defined */
	private ChartDataColumn groupByColumn;
	/**
	 * A non-null map marks aggregation mode for the consumer and writePlot. The LinkedHashMap
	 * keeps groups in first-seen order, which is the output order unless sortData reorders them.
	 */
	private Map<String, Map<String, NumericAggregationFunction>> aggregationResultMap; // Map < groupByValue, numericAggregationMap < columnName, aggregatorFunction > >


	@Override
	public void initializeBuilder(final ChartConfiguration chartConfig, final ChartPlotConfiguration plotConfig, final ChartData chartData) throws ChartConfigurationException {
		this.chartConfig = chartConfig;
		this.plotConfig = plotConfig;
		// Every field is reset so no state from an earlier initialization survives; groupByColumn
		// stays null when no group-by column is configured.
		this.values = new ArrayList<>(chartData.size());
		this.xColumn = null;
		this.yColumn = null;
		this.groupByColumn = null;
		this.aggregationResultMap = null;

		this.xColumn = chartData.getColumn(chartConfig.getXAxisConfiguration().getColumn());
		// Only the first plot column is used as the value column.
		this.yColumn = plotConfig.getColumns().isEmpty() ? null : chartData.getColumn(plotConfig.getColumns().get(0));

		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();

		// A category column is required only without aggregation, because with aggregation the
		// labels come from the group-by column or the aggregation name.
		if (!aggregationConfig.isEnabled()) {
			if (!ChartConfigUtilities.INSTANCE.isXAxisColumnSet(chartConfig)) {
				throw new ChartConfigurationException("column_not_set.single_series.category");
			} else if (xColumn == null) {
				throw new ChartConfigurationException("column_missing.single_series.category", this.chartConfig.getXAxisConfiguration().getColumn());
			}
		}

		if (aggregationConfig.isEnabled()) {
			List<String> groupByColumns = aggregationConfig.getGroupByColumns();
			// Only the first group-by column is used; any others are dropped.
			if (groupByColumns.size() > 1) {
				groupByColumns = groupByColumns.subList(0, 1);
			}
			for (String group : groupByColumns) {
				groupByColumn = chartData.getColumn(group);
				if (groupByColumn == null) {
					throw new ChartConfigurationException("aggregation.group_not_found", group);
				} else if (groupByColumn.isNominal()) {
					if (!groupByColumn.getStatistics().distinctNominalCountNotAbove(MAX_DISTINCT_ITEMS)) {
						throw new ChartConfigurationException("plot.aggregation.column_too_many_values", plotConfig.getPlotType(), group, MAX_DISTINCT_ITEMS);
					}
				}
				// do a check here as well
				Set<String> groupCountSet = new HashSet<>();
				// This scan counts distinct string values for any column type, numeric included,
				// and throws as soon as the set reaches 501 entries.
				for (int i = 0; i < chartData.size(); i++) {
					groupCountSet.add(chartData.getRow(i).getValueAsString(groupByColumn));
					if (groupCountSet.size() > MAX_DISTINCT_ITEMS) {
						throw new ChartConfigurationException("plot.aggregation.column_too_many_values", plotConfig.getPlotType(), group, MAX_DISTINCT_ITEMS);
					}
				}
			}
			// If no group-by column exists, groupByColumn stays null, and all rows then fall into
			// one group named after the aggregation.
			aggregationResultMap = new LinkedHashMap<>();
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			if (aggregationResultMap != null) {
				// in case we are using aggregation
				if (groupByColumn == yColumn && Double.isNaN(row.getValue(yColumn))) {
					return;
				}
				String groupByVal;
				if (groupByColumn != null) {
					groupByVal = row.getValueAsString(groupByColumn);
				} else {
					// if there is no group by column set then it is a straight aggregation
					// so set the name to the aggregation + parameter (if exists) + columnName
					groupByVal = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(plotConfig.getAggregationConfiguration().getAggregationFunction(),
							plotConfig.getAggregationConfiguration().getAggregationParameter(), yColumn.getName());
				}
				// There is one aggregator per group, keyed by the value column name, so each inner
				// map holds at most one entry. For example, with a sum and rows (A,1), (B,2),
				// (A,3), the result is A=4 and B=2.
				Map<String, NumericAggregationFunction> aggregatorMap = aggregationResultMap.computeIfAbsent(groupByVal, s -> new LinkedHashMap<>());
				NumericAggregationFunction aggregator = aggregatorMap.computeIfAbsent(yColumn.getName(), s -> HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(plotConfig.getAggregationConfiguration().getAggregationFunction(), plotConfig.getAggregationConfiguration().getAggregationParameter()));
				aggregator.accept(row.getValue(yColumn));
			} else {
				// Without aggregation, rows with a NaN value are dropped, and each remaining row
				// becomes one point labeled by its category value.
				if (Double.isNaN(row.getValue(yColumn))) {
					return;
				}
				values.add(new Pair<>(row.getValueAsString(xColumn), row.getValue(yColumn)));
			}
		};
	}

	@Override
	public void writePlot(final JsonGenerator accumulator, final int plotIndex, final ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		// add aggregated values to the values
		if (aggregationResultMap != null) {
			// iterate over all group by values
			for (Map.Entry<String, Map<String, NumericAggregationFunction>> rootEntry : aggregationResultMap.entrySet()) {
				// unlike for other cases here there will only be one round of iteration as we already did
				// series split!
				Pair<String, Double> valuePair = new Pair<>(rootEntry.getKey(), null);
				// Runs at most once per group, since the inner map has a single aggregator; groups
				// whose result is NaN produce no point.
				for (Map.Entry<String, NumericAggregationFunction> entry : rootEntry.getValue().entrySet()) {
					// the key is the column name, the value is the aggregator holding the result
					double aggregationValue = entry.getValue().getValue();
					if (!Double.isNaN(aggregationValue)) {
						valuePair.setSecond(aggregationValue);
						values.add(valuePair);
					}
				}
			}
		}

		try {
			accumulator.writeFieldName("name");
			final String seriesName;
			if (aggregationResultMap != null) {
				seriesName = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(plotConfig.getAggregationConfiguration().getAggregationFunction(),
						plotConfig.getAggregationConfiguration().getAggregationParameter(), yColumn.getName());
			} else {
				seriesName = yColumn.getName();
			}
			// The displayed name is cut to 30 characters, while fullkey below keeps the
			// untruncated text.
			HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, seriesName, 30);

			accumulator.writeFieldName("fullkey");
			accumulator.writeString(seriesName);

			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());

			// The donut option is read as a string, so a missing value becomes "null" and parses
			// to false.
			if ("pie".equals(getHighChartsType()) && Boolean.parseBoolean(String.valueOf(plotConfig.getTypeSpecificConfiguration().getValue("pie_as_donut")))) { // grab properties to see if it is a donut or not
				accumulator.writeFieldName("innerSize");
				accumulator.writeString("60%");
			}
			accumulator.writeFieldName("showInLegend");
			accumulator.writeBoolean(chartConfig.getLegendConfiguration().isEnabled());

			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(), plotConfig, plotIndex, 0);
			HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
			writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);
			// Sorting runs before the data array is opened, so an item chart over the sum limit
			// fails before any points are written.
			sortData();
			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			int i = 0;
			for (Pair<String, Double> value : values) {
				accumulator.writeStartObject();
				accumulator.writeFieldName("name");
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getFirst(), 30);
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(value.getFirst());

				accumulator.writeFieldName("y");
				// Item charts draw whole items, so their values are rounded, e.g. 2.6 is written as 3.
				if ("item".equals(getHighChartsType())) {
					accumulator.writeNumber(Math.round(value.getSecond()));
				} else {
					accumulator.writeNumber(value.getSecond());
				}

				// The point index picks each slice's color, so colors follow the sorted order.
				HTML5ChartGenerationUtilities.INSTANCE.writeColor(accumulator, plotConfig.getStyleConfiguration(), plotIndex, i);

				accumulator.writeEndObject();
				// Progress is checked once per written point.
				checkProgressMonitor(progressMonitor, i++, 1, 1);
			}
			accumulator.writeEndArray();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(final JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();

			// In Highcharts, 0 disables the turbo threshold, so series of any length may use point
			// objects with names and colors.
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(0);

			accumulator.writeFieldName("allowPointSelect");
			// Point selection is allowed only for pie charts.
			accumulator.writeBoolean("pie".equals(getHighChartsType()));

			// specific center and size for item chart
			if ("item".equals(getHighChartsType())) {
				// Lays the item chart out as a half circle from -90 to 90 degrees, centered low in
				// the plot area.
				accumulator.writeFieldName("center");
				accumulator.writeStartArray();
				accumulator.writeString("50%");
				accumulator.writeString("75%");
				accumulator.writeEndArray();
				accumulator.writeFieldName("startAngle");
				accumulator.writeNumber(-90);
				accumulator.writeFieldName("endAngle");
				accumulator.writeNumber(90);
				accumulator.writeFieldName("size");
				accumulator.writeString("100%");
			}

			// further type specific options from the configuration
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());

			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	/**
	 * This builder supplies no axis types or descriptions; all four axis getters return null.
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
	protected String getHighChartsType() {
		// The Highcharts type is the configured plot type string itself, so the type checks in
		// this class compare against it.
		return plotConfig.getPlotType();
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// Item charts need the item-series module plus a hover script; every other type, pie
		// included, gets the funnel module.
		if("item".equals(getHighChartsType())){
			return Arrays.asList(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(ITEM_JS_RESOURCE)),
					new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources("/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
		}
		return Collections.singletonList(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(FUNNEL_JS_RESOURCE)));
	}

	private void sortData() throws ChartGenerationException {
		// Funnel and pyramid are always sorted descending by value, and the configured sorting is
		// ignored for them.
		if ("funnel".equals(getHighChartsType()) || "pyramid".equals(getHighChartsType())) {
			// sort descending by value and set order that way
			values.sort((o1, o2) -> o2.getSecond().compareTo(o1.getSecond()));
			return;
		} else if ("item".equals(getHighChartsType())) {
			// check if there are more than 5000 items
			Optional<Double> sum = values.stream().map(Pair::getSecond).reduce(Double::sum);
			// For example, values 3000 and 2500 sum to 5500, which is over 5000 and throws; an
			// empty list has no sum and passes.
			if (sum.isPresent() && sum.get() > MAX_PARLIAMENT_ITEMS) {
				throw new ChartGenerationException("sum_too_large.parliament.plot", sum.get(), MAX_PARLIAMENT_ITEMS);
			}
		}
		// we support ordering by column and by value
		SortingDirection sortingDirection = plotConfig.getAggregationConfiguration().getSortingDirection();
		switch (plotConfig.getAggregationConfiguration().getSortingSource()) {
			case GROUP_BY_COLUMN:
				if (sortingDirection == SortingDirection.ASCENDING) {
					// Labels compare as strings, so "10" sorts before "9".
					values.sort(Comparator.comparing(Pair::getFirst));
				} else {
					values.sort((o1, o2) -> o2.getFirst().compareTo(o1.getFirst()));
				}
				break;
			case VALUE_COLUMN:
				if (sortingDirection == SortingDirection.ASCENDING) {
					values.sort(Comparator.comparing(Pair::getSecond));
				} else {
					values.sort((o1, o2) -> o2.getSecond().compareTo(o1.getSecond()));
				}
				break;
			// With no matching sorting source, pie slices go largest first and other types keep
			// their collected order.
			default:
				if ("pie".equals(getHighChartsType())) {
					// sort descending by value and set order that way
					values.sort((o1, o2) -> o2.getSecond().compareTo(o1.getSecond()));
				}
				break;
		}
	}
}
