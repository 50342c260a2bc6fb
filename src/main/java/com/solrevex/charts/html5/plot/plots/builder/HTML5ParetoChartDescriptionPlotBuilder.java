/*
 * Collects one numeric value per row, or one aggregated value per group, and writes a Highcharts
 * column series sorted from largest to smallest. It then writes a second series, linked to the
 * first, that is drawn against an extra 0–100 percent y-axis on the opposite side.
 * initializeBuilder must run first: it resets all state, resolves the x, y and optional group-by
 * columns, and switches aggregation on by creating the result map. The row consumer then fills
 * either the raw value list or the per-group aggregators. writePlot turns the aggregators into
 * values, sorts them, writes both series and records the categories in written order, which
 * writeXAxisModifications emits afterwards.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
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
import com.solrevex.charts.util.Pair;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Builds a Pareto chart: a column series sorted by descending value plus a linked Pareto line on an additional y-axis.
 * The y-axis needs to be numerical and only the first y-column is used.
 */
public class HTML5ParetoChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {
	/**
	 * Classpath resource loaded and returned by getAdditionalJavaScripts alongside the chart
	 * output.
	 */
	private static final String PARETO_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/pareto.js";
	private static final String PARETO_SERIES_NAME = "Pareto";
	/**
	 * Cap on distinct group-by values. It is checked through column statistics for nominal columns
	 * and by an explicit scan of all rows.
	 */
	private static final int MAX_DISTINCT_ITEMS = 50_000;

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;

	/**
	 * Pairs of category label and value. The row consumer fills it when aggregation is off, and
	 * writePlot fills it from the aggregators when it is on. The label stays null unless the x
	 * column is nominal or datetime.
	 */
	private List<Pair<String, Double>> valueList;

	private ChartDataColumn xColumn;

	private ChartDataColumn yColumn;

	/**
	 * Labels of the written data points, in the same order as the points, with NaN values left
	 * out. It is filled only in writePlot, so writeXAxisModifications must run after writePlot.
	 */
	private List<String> categories;

	private List<Double> datetimeValues;

	/**
	 * Used as the column series id and as the Pareto series' baseSeries, which ties the two series
	 * together.
	 */
	private String seriesId;
	/**
	 * Used as the id of the extra y-axis and as the Pareto series' yAxis reference.
	 */
	private String axisId;

	//aggregation
	private ChartDataColumn groupByColumn;
	/**
	 * Null means aggregation is off. The outer key is the group value, or a single synthesized
	 * series name when there is no group column. The inner key is the y column's name. Insertion
	 * order is kept, so groups start in first-seen order, and the stable sort keeps that order
	 * among equal values.
	 */
	private Map<String, Map<String, NumericAggregationFunction>> aggregationResultMap;

	@Override
	public void initializeBuilder(ChartConfiguration chartConfig, ChartPlotConfiguration plotConfig, ChartData data) throws ChartConfigurationException {
		this.chartConfig = chartConfig;
		this.plotConfig = plotConfig;

		valueList = new ArrayList<>();

		categories = new ArrayList<>();
		datetimeValues = new ArrayList<>();

		xColumn = null;
		yColumn = null;

		// Fresh ids on each initialization, so series and axis references never point at a
		// previous chart's objects.
		seriesId = UUID.randomUUID().toString();
		axisId = UUID.randomUUID().toString();

		groupByColumn = null;
		this.aggregationResultMap = null;

		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
		if(aggregationConfig.isEnabled()) {
			List<String> groupByColumns = aggregationConfig.getGroupByColumns();
			//ignore others
			if(groupByColumns.size() > 1) {
				// Only the first group-by column is kept, so the loop runs at most once and
				// groupByColumn ends as that column. With an empty list, groupByColumn stays null
				// and every row falls into one group.
				groupByColumns = groupByColumns.subList(0, 1);
			}

			for(String group : groupByColumns) {
				// check columns level of support
				groupByColumn = data.getColumn(group);

				if(groupByColumn == null) {
					throw new ChartConfigurationException("aggregation.group_not_found", group);
				} else if(groupByColumn.isNominal() && !groupByColumn.getStatistics().distinctNominalCountNotAbove(MAX_DISTINCT_ITEMS)) {
					throw new ChartConfigurationException("plot.aggregation.column_too_many_values", plotConfig.getPlotType(),
							group, MAX_DISTINCT_ITEMS);
				} else {
					// count the distinct values by going through all rows
					Set<String> groupCountSet = new HashSet<>();
					// Counts distinct string values across all rows and fails as soon as the count
					// exceeds the cap, which happens on the 50,001st distinct value. Nominal
					// columns that passed the statistics check are scanned as well.
					for (int i = 0; i < data.size(); i++) {
						groupCountSet.add(data.getRow(i).getValueAsString(groupByColumn));
						if (groupCountSet.size() > MAX_DISTINCT_ITEMS) {
							throw new ChartConfigurationException("plot.aggregation.column_too_many_values",
									plotConfig.getPlotType(), group, MAX_DISTINCT_ITEMS);
						}
					}
				}
			}

			// Creating the map is what switches the consumer, writePlot and the axis methods into
			// aggregation mode.
			aggregationResultMap = new LinkedHashMap<>();
		}
		// getColumn can return null, as the group check above shows. xColumn is null-checked
		// wherever it is used.
		xColumn = data.getColumn(this.chartConfig.getXAxisConfiguration().getColumn());
		// Only the first configured plot column is used as the value column.
		yColumn = data.getColumn(this.plotConfig.getColumns().get(0));
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			if(aggregationResultMap != null) {
				// Rows are dropped only when grouping by the y column itself and its value is NaN.
				// Other NaN values are passed on to the aggregator.
				if (groupByColumn == yColumn && Double.isNaN(row.getValue(yColumn))) {
					return; //skip missing value
				} else {
					String groupByVal;
					if (groupByColumn != null) {
						groupByVal = row.getValueAsString(groupByColumn);
					} else {
						// Without a group column, every row lands under this one key, which yields
						// a single bar.
						groupByVal = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(
								plotConfig.getAggregationConfiguration().getAggregationFunction(),
								plotConfig.getAggregationConfiguration().getAggregationParameter(),
								yColumn.getName()
						);
					}

					// we make the composite key here:
					Map<String, NumericAggregationFunction> aggregatorMap = aggregationResultMap.computeIfAbsent(groupByVal, s -> new LinkedHashMap<>()); // order matter in this one
					// The inner map holds exactly one entry, keyed by the y column name. Its
					// aggregator is created on the group's first row and then receives each row's
					// value.
					aggregatorMap.computeIfAbsent(yColumn.getName(), s -> HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(
									plotConfig.getAggregationConfiguration().getAggregationFunction(),
									plotConfig.getAggregationConfiguration().getAggregationParameter()
							))
							.accept(row.getValue(yColumn));
				}
			} else {
				// Raw mode keeps one pair per row, including NaN values, which writePlot skips
				// later.
				Pair<String, Double> pair = new Pair<>(null, null);
				if (xColumn != null && (xColumn.isNominal() || xColumn.isDateTime())) {
					pair.setFirst(row.getValueAsString(xColumn));
				}
				pair.setSecond(row.getValue(yColumn));
				valueList.add(pair);
			}
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotId, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			if(aggregationResultMap != null) {
				// Each group becomes one pair. The inner loop leaves the value of the last
				// aggregator, which is the only one here.
				for (Map.Entry<String, Map<String, NumericAggregationFunction>> rootEntry : aggregationResultMap.entrySet()) {
					Pair<String, Double> pair = new Pair<>(rootEntry.getKey(), null);
					// Order of aggregationFunction map is important (LinkedHashMap)
					for(Map.Entry<String, NumericAggregationFunction> entry : rootEntry.getValue().entrySet()) {
						pair.setSecond(entry.getValue().getValue());
					}

					valueList.add(pair);
				}
			}

			// Sorts descending by value. Double.compareTo ranks NaN above all numbers, so NaN
			// values end up first and are then skipped. For example, 3, 10, NaN, 7 becomes NaN,
			// 10, 7, 3, and 10, 7, 3 are written.
			valueList.sort((o1, o2) -> o2.getSecond().compareTo(o1.getSecond()));

			// The column series object is expected to be open already when writePlot is called.
			accumulator.writeFieldName("name");
			String seriesName;
			if(aggregationResultMap != null) {
				seriesName = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(
						plotConfig.getAggregationConfiguration().getAggregationFunction(),
						plotConfig.getAggregationConfiguration().getAggregationParameter(),
						yColumn.getName()
				);
			} else {
				seriesName = yColumn.getName();
			}
			// The display name is cut to 30 characters, while fullkey carries the untruncated
			// name.
			HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, seriesName, 30);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(seriesName);
			accumulator.writeFieldName("type");
			accumulator.writeString("column");


			// Write column tooltip
			writeCustomColumnTooltip(accumulator, this.plotConfig.getTooltipConfiguration());

			// zIndex 0 here and 1 on the Pareto series draw the line above the columns.
			accumulator.writeFieldName("zIndex");
			accumulator.writeNumber(0);
			accumulator.writeFieldName("id");
			accumulator.writeString(this.seriesId);

			// write style here
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, this.plotConfig.getStyleConfiguration(),
					this.plotConfig, plotId, 0);

			HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, this.chartConfig, this.plotConfig);

			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			int rowCount = 0;
			for (Pair<String, Double> pair : valueList) {
				// Skip missing value
				if(Double.isNaN(pair.getSecond())) {
					continue;
				}
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, pair.getSecond());
				// Appending the label together with each written point keeps category index i
				// matched to point i.
				categories.add(pair.getFirst());

				checkProgressMonitor(progressMonitor, rowCount++, 1, 1);
			}
			accumulator.writeEndArray();

			// Closes the column series object. The Pareto object opened next is left open for the
			// caller to close.
			accumulator.writeEndObject(); // end columnChart

			// Pareto part
			accumulator.writeStartObject();
			accumulator.writeFieldName("name");
			accumulator.writeString(PARETO_SERIES_NAME);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(PARETO_SERIES_NAME);
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());
			// Write Pareto tooltip
			writeCustomParetoTooltip(accumulator, this.plotConfig.getTooltipConfiguration());

			accumulator.writeFieldName("yAxis");
			accumulator.writeString(axisId);
			// ":previous" links this series to the one written just before it, which is the column
			// series. baseSeries names it again by id.
			accumulator.writeFieldName("linkedTo");
			accumulator.writeString(":previous");
			accumulator.writeFieldName("baseSeries");
			accumulator.writeString(seriesId);


			accumulator.writeFieldName("zIndex");
			accumulator.writeNumber(1);

			// A deep copy lets the data-label format be cleared for the Pareto line without
			// changing the plot's own style configuration.
			ChartPlotStyleConfiguration copiedStyleConfig = ChartConfigUtilities.INSTANCE.createDeepCopy(this.plotConfig.getStyleConfiguration());
			// we do not want it for pareto
			copiedStyleConfig.getDataLabelConfiguration().setFormat(null);
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, copiedStyleConfig,
					this.plotConfig, plotId, 1);
		} catch(IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, this.plotConfig.getPlotType());
		}



	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();

			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());

			accumulator.writeEndObject();
		} catch(IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writeXAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// Categories are written for a nominal x column or for aggregated groups. These are
			// the same cases in which getXAxisType reports CATEGORY.
			if((xColumn != null && xColumn.isNominal()) || aggregationResultMap != null) {
				HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, categories);
			}
		} catch(IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, this.plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		// For example, with a numeric x column and aggregation off, the axis type is LINEAR_AUTO.
		// With any group-by aggregation, it is CATEGORY even if x is numeric.
		if((xColumn != null && xColumn.isNominal()) || aggregationResultMap != null) {
			return RegularAxisType.CATEGORY;
		} else {
			return RegularAxisType.LINEAR_AUTO;
		}
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
	}

	@Override
	public String getXAxisDescription() {
		if(aggregationResultMap != null) {
			// Aggregation without a group column yields no x-axis description.
			return groupByColumn != null ? groupByColumn.getName() : null;
		}
		return (xColumn != null && xColumn.isNominal()) ? xColumn.getName() : null;
	}

	@Override
	public String getYAxisDescription() {
		if(aggregationResultMap != null) {
			return HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(
					plotConfig.getAggregationConfiguration().getAggregationFunction(),
					plotConfig.getAggregationConfiguration().getAggregationParameter(),
					yColumn.getName()
			);
		}
		return this.yColumn.getName();
	}

	@Override
	public boolean isWritingAdditionalYAxis() {
		// Returning true makes the caller request writeAdditionalYAxis, which defines the axis
		// referenced by axisId.
		return true;
	}

	@Override
	public void writeAdditionalYAxis(JsonGenerator accumulator) throws ChartGenerationException {
		// Writes fields into an axis object opened by the caller. The fixed 0–100 range and the
		// "%" label match the percentage values of the Pareto line, and opposite places the axis
		// on the other side from the column axis.
		try {
			accumulator.writeFieldName("title");
			accumulator.writeStartObject();
			accumulator.writeFieldName("text");
			accumulator.writeString("");
			accumulator.writeEndObject();
			accumulator.writeFieldName("id");
			accumulator.writeString(axisId);
			accumulator.writeFieldName("min");
			accumulator.writeNumber(0);
			accumulator.writeFieldName("max");
			accumulator.writeNumber(100);
			accumulator.writeFieldName("opposite");
			accumulator.writeBoolean(true);
			accumulator.writeFieldName("alignTicks");
			accumulator.writeBoolean(false);
			accumulator.writeFieldName("gridLineWidth");
			accumulator.writeNumber(0);
			accumulator.writeFieldName("labels");
			accumulator.writeStartObject();
			accumulator.writeFieldName("format");
			accumulator.writeString("{value}%");
			accumulator.writeEndObject();
		} catch(IOException e) {
			throw new ChartGenerationException("generation_failure.write.additional_y_axis", e, this.plotConfig.getPlotType());
		}
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Collections.singletonList(new HTML5AdditionalScripts(
				HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(PARETO_JS_RESOURCE)
		));
	}

	@Override
	protected String getHighChartsType() {
		// The plot type string serves both as the Highcharts type of the Pareto series and as the
		// key under which plot options are written.
		return this.plotConfig.getPlotType();
	}

	/**
	 * Builds a pointFormat that embeds the decimals, prefix and suffix directly. Plot-level
	 * settings take precedence over chart-level ones.
	 */
	private void writeCustomColumnTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		// take the decimals from the plot level, fall back to the chart level if not set
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals())
				.orElse(chartConfig.getTooltipConfiguration().getValueDecimals());

		// Uses the first non-empty prefix, with the plot level checked before the chart level.
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(
				tooltipConfig.getValuePrefix(),
				chartConfig.getTooltipConfiguration().getValuePrefix()
		);

		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(
				tooltipConfig.getValueSuffix(),
				chartConfig.getTooltipConfiguration().getValueSuffix()
		);

		// For example, with 2 decimals, prefix "$" and suffix " kg", pointY becomes
		// "${point.y:,.2f} kg". Without decimals it becomes "${point.y} kg".
		String pointY = valueDecimals != null ? "{point.y:," + "." + valueDecimals + "f}" : "{point.y}";
		pointY = prefix + pointY + suffix;
		String tooltipString = "<span style=\"color:{point.color}\">\u25CF</span> {series.name}: <b>"
				+ pointY + "</b><br/>";
		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(tooltipString);
		// Empty prefix and suffix and zero decimals are written because the formatting is already
		// built into pointFormat.
		accumulator.writeFieldName("valuePrefix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueSuffix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueDecimals");
		accumulator.writeNumber(0);
		accumulator.writeEndObject();
	}

	private void writeCustomParetoTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		// the Pareto line always shows a percentage with two decimals
		String pointY = "{point.y:.2f}";
		// The "%" sign follows the value because the line is plotted on the percent axis. The
		// tooltip settings passed in are not read here.
		String tooltipString = "<span style=\"color:{point.color}\">\u25CF</span> {series.name}: <b>"
				+ pointY + "%</b>";
		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(tooltipString);
		accumulator.writeFieldName("valuePrefix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueSuffix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueDecimals");
		accumulator.writeNumber(0);
		accumulator.writeEndObject();
	}
}
