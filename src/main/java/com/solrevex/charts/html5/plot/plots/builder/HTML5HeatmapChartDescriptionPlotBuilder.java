package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.configuration.common.SortingDirection;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.HTML5HeatmapPlotProvider;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Builds a heatmap of cells [x, y, value] coloured by the color axis.
 * <ul>
 * <li>Without aggregation: one cell per column (x) and row (y), the y-axis labelled by the y-axis column if set.</li>
 * <li>With aggregation and at most one group-by column: one cell per column (x) and group value (y).</li>
 * <li>With two group-by columns: one cell per value of the first (x) and of the second (y) group-by column,
 * aggregating the single value column.</li>
 * </ul>
 */
public class HTML5HeatmapChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String HEATMAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/heatmap.js";

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	private List<ChartDataColumn> relevantColumns;
	private ChartDataColumn yColumn;
	private List<ChartDataColumn> groupByColumns;

	private List<String> xCategories;
	private List<String> yCategories;
	/** The cells as [x index, y index, value] */
	private List<double[]> cells;
	private int rowCounter;

	/** The aggregators by y category and x category */
	private Map<String, Map<String, NumericAggregationFunction>> aggregationResultMap;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.relevantColumns = new ArrayList<>();
		this.groupByColumns = new ArrayList<>();
		this.xCategories = new ArrayList<>();
		this.yCategories = new ArrayList<>();
		this.cells = new ArrayList<>();
		this.rowCounter = 0;
		this.yColumn = null;
		this.aggregationResultMap = null;

		for (String colName : plotConfig.getColumns()) {
			relevantColumns.add(data.getColumn(colName));
		}
		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
		if (aggregationConfig.isEnabled()) {
			// at most two groupings are supported, further ones are ignored
			for (String group : aggregationConfig.getGroupByColumns().stream().limit(2).collect(Collectors.toList())) {
				ChartDataColumn groupByColumn = data.getColumn(group);
				if (groupByColumn == null) {
					throw new ChartConfigurationException("aggregation.group_not_found", group);
				}
				groupByColumns.add(groupByColumn);
			}
			if (groupByColumns.size() < 2) {
				// the columns are the x categories
				relevantColumns.forEach(column -> xCategories.add(column.getName()));
			}
			aggregationResultMap = new LinkedHashMap<>();
		} else {
			String yColName = plotConfig.getAdditionalColumns().get(HTML5HeatmapPlotProvider.HEATMAP_COLUMN_Y_AXIS);
			if (ChartConfigUtilities.INSTANCE.isValueSet(yColName)) {
				yColumn = data.getColumn(yColName);
				if (yColumn == null) {
					throw new ChartConfigurationException("column_missing.y_axis", yColName);
				}
			}
			relevantColumns.forEach(column -> xCategories.add(column.getName()));
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			if (aggregationResultMap != null) {
				for (ChartDataColumn column : relevantColumns) {
					String xKey;
					String yKey;
					if (groupByColumns.size() == 2) {
						xKey = row.getValueAsString(groupByColumns.get(0));
						yKey = row.getValueAsString(groupByColumns.get(1));
					} else {
						xKey = column.getName();
						yKey = groupByColumns.isEmpty() ? I18N.getGUILabel("persistent_charts.chart.aggregation.label") : row.getValueAsString(groupByColumns.get(0));
					}
					aggregationResultMap.computeIfAbsent(yKey, k -> new LinkedHashMap<>())
							.computeIfAbsent(xKey, k -> HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(
									plotConfig.getAggregationConfiguration().getAggregationFunction(),
									plotConfig.getAggregationConfiguration().getAggregationParameter()))
							.accept(row.getValue(column));
				}
			} else {
				// every row is one line of cells
				if (yColumn != null) {
					yCategories.add(row.getValueAsString(yColumn));
				}
				for (int x = 0; x < relevantColumns.size(); x++) {
					cells.add(new double[] { x, rowCounter, row.getValue(relevantColumns.get(x)) });
				}
				rowCounter++;
			}
		};
	}

	/**
	 * Turns the aggregation results into cells, after ordering the group values as the sorting configuration asks.
	 */
	private void createAggregatedCells() {
		// the group values in first-seen order
		yCategories.addAll(aggregationResultMap.keySet());
		if (groupByColumns.size() == 2) {
			Set<String> xKeys = new LinkedHashSet<>();
			aggregationResultMap.values().forEach(row -> xKeys.addAll(row.keySet()));
			xCategories.addAll(xKeys);
		}
		Map<String, Double> xSums = new HashMap<>();
		Map<String, Double> ySums = new HashMap<>();
		aggregationResultMap.forEach((yKey, row) -> row.forEach((xKey, aggregator) -> {
			double value = aggregator.getValue();
			if (!Double.isNaN(value)) {
				xSums.merge(xKey, value, Double::sum);
				ySums.merge(yKey, value, Double::sum);
			}
		}));
		sortCategories(yCategories, ySums);
		// the x categories are group values only with two groupings, otherwise the columns keep their order
		if (groupByColumns.size() == 2) {
			sortCategories(xCategories, xSums);
		}
		Map<String, Integer> xIndices = new HashMap<>();
		for (int x = 0; x < xCategories.size(); x++) {
			xIndices.put(xCategories.get(x), x);
		}
		for (int y = 0; y < yCategories.size(); y++) {
			for (Map.Entry<String, NumericAggregationFunction> entry : aggregationResultMap.get(yCategories.get(y)).entrySet()) {
				cells.add(new double[] { xIndices.get(entry.getKey()), y, entry.getValue().getValue() });
			}
		}
	}

	/**
	 * Sorts group values by name or by the sum of their cell values; without sorting they stay in first-seen order.
	 */
	private void sortCategories(List<String> categories, Map<String, Double> sums) {
		Comparator<String> comparator;
		switch (plotConfig.getAggregationConfiguration().getSortingSource()) {
			case GROUP_BY_COLUMN:
				comparator = Comparator.nullsFirst(Comparator.naturalOrder());
				break;
			case VALUE_COLUMN:
				comparator = Comparator.comparingDouble(key -> sums.getOrDefault(key, 0d));
				break;
			default:
				return;
		}
		categories.sort(plotConfig.getAggregationConfiguration().getSortingDirection() == SortingDirection.DESCENDING ? comparator.reversed() : comparator);
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			String name = HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(relevantColumns);
			if (aggregationResultMap != null) {
				createAggregatedCells();
				name = HTML5ChartGenerationUtilities.INSTANCE.createAggregationSeriesName(plotConfig.getAggregationConfiguration().getAggregationFunction(),
						plotConfig.getAggregationConfiguration().getAggregationParameter(), name);
			}
			accumulator.writeFieldName("name");
			HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, name, 30);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(name);
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());
			// Highcharts draws the cells as markers, so the marker and line style of the other plots does not apply
			ChartPlotStyleConfiguration styleConfig = plotConfig.getStyleConfiguration();
			accumulator.writeFieldName("visible");
			accumulator.writeBoolean(styleConfig.isVisible());
			accumulator.writeFieldName("enableMouseTracking");
			accumulator.writeBoolean(styleConfig.isInteractive());
			if (ChartConfigUtilities.INSTANCE.isValueSet(styleConfig.getMissingColor())) {
				accumulator.writeFieldName("nullColor");
				accumulator.writeString(styleConfig.getMissingColor());
			}
			HTML5ChartGenerationUtilities.INSTANCE.writePlotDataLabelConfiguration(accumulator, styleConfig.getDataLabelConfiguration(), plotConfig, 0);
			HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
			writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());
			// 0 lets Highcharts accept any number of cells
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(0);

			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			int i = 0;
			for (double[] cell : cells) {
				accumulator.writeStartArray();
				accumulator.writeNumber(cell[0]);
				accumulator.writeNumber(cell[1]);
				// missing values give empty cells shown in the missing color
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, cell[2]);
				accumulator.writeEndArray();
				checkProgressMonitor(progressMonitor, i++, 1, relevantColumns.size());
			}
			accumulator.writeEndArray();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writeXAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, xCategories);
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writeYAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, yCategories);
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.y_axis", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		return RegularAxisType.CATEGORY;
	}

	@Override
	public RegularAxisType getYAxisType() {
		// without y-axis column the rows are numbered
		return aggregationResultMap != null || yColumn != null ? RegularAxisType.CATEGORY : RegularAxisType.LINEAR;
	}

	@Override
	public String getXAxisDescription() {
		return groupByColumns.size() == 2 ? groupByColumns.get(0).getName() : null;
	}

	@Override
	public String getYAxisDescription() {
		if (aggregationResultMap != null) {
			return groupByColumns.isEmpty() ? null : groupByColumns.get(groupByColumns.size() - 1).getName();
		}
		return yColumn != null ? yColumn.getName() : null;
	}

	@Override
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Collections.singletonList(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HEATMAP_JS_RESOURCE)));
	}

	@Override
	protected String getHighChartsType() {
		return plotConfig.getPlotType();
	}

	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), chartConfig.getTooltipConfiguration().getValueSuffix());
		// the header names the x category, the point its value
		String value = valueDecimals != null ? "{point.value:,." + valueDecimals + "f}" : "{point.value}";
		accumulator.writeFieldName("pointFormat");
		accumulator.writeString("<span style=\"color:{point.color}\">\u25CF</span> {series.name}: <b>" + prefix + value + suffix + "</b><br/>");
		accumulator.writeEndObject();
	}
}
