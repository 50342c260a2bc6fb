package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.HTML5BoxplotPlotProvider;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.tools.I18N;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Builds a box plot: one box per value column, or per value of the group column when one is set, followed by a
 * linked scatter series holding the outliers.
 */
public class HTML5BoxplotChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/** Values further than this many interquartile ranges outside the box are outliers. */
	private static final double OUTLIER_RANGE_FACTOR = 1.5;

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	private List<ChartDataColumn> relevantColumns;
	private ChartDataColumn groupColumn;

	/**
	 * One entry per box, keyed by column name or group value. Insertion order gives the box order on the x-axis.
	 */
	private Map<String, List<Double>> boxValues;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.boxValues = new LinkedHashMap<>();
		this.relevantColumns = new ArrayList<>();
		this.groupColumn = null;

		String groupColName = plotConfig.getAdditionalColumns().get(HTML5BoxplotPlotProvider.PLOT_COLUMN_GROUP);
		if (ChartConfigUtilities.INSTANCE.isValueSet(groupColName)) {
			groupColumn = data.getColumn(groupColName);
			if (groupColumn == null) {
				throw new ChartConfigurationException("column_missing.group", groupColName);
			}
			// with a group only the first column is plotted, one box per group value
			relevantColumns.add(data.getColumn(plotConfig.getColumns().get(0)));
		} else {
			for (String colName : plotConfig.getColumns()) {
				relevantColumns.add(data.getColumn(colName));
			}
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			for (ChartDataColumn column : relevantColumns) {
				String key = groupColumn != null ? row.getValueAsString(groupColumn) : column.getName();
				List<Double> values = boxValues.computeIfAbsent(key, k -> new ArrayList<>());
				double value = row.getValue(column);
				// missing values are not part of any box
				if (!Double.isNaN(value)) {
					values.add(value);
				}
			}
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			String name = HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(relevantColumns);
			accumulator.writeFieldName("name");
			HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, name, 30);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(name);
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(),
					plotConfig, plotIndex, 0);
			HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
			writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);

			// each box is [minimum, lower quartile, median, upper quartile, maximum], where minimum and maximum are
			// the most extreme values that are no outliers; the outliers are [box index, value]
			List<double[]> outliers = new ArrayList<>();
			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			int boxIndex = 0;
			for (List<Double> values : boxValues.values()) {
				if (values.isEmpty()) {
					accumulator.writeNull();
				} else {
					DescriptiveStatistics statistics = new DescriptiveStatistics();
					values.forEach(statistics::addValue);
					double lowerQuartile = statistics.getPercentile(25);
					double upperQuartile = statistics.getPercentile(75);
					double range = OUTLIER_RANGE_FACTOR * (upperQuartile - lowerQuartile);
					double minimum = Double.POSITIVE_INFINITY;
					double maximum = Double.NEGATIVE_INFINITY;
					for (double value : values) {
						if (value < lowerQuartile - range || value > upperQuartile + range) {
							outliers.add(new double[] { boxIndex, value });
						} else {
							minimum = Math.min(minimum, value);
							maximum = Math.max(maximum, value);
						}
					}
					accumulator.writeStartArray();
					for (double boxValue : new double[] { minimum, lowerQuartile, statistics.getPercentile(50), upperQuartile, maximum }) {
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, boxValue);
					}
					accumulator.writeEndArray();
				}
				// all boxes together step forward once per row
				checkProgressMonitor(progressMonitor, boxIndex++, values.size() / relevantColumns.size(), 1);
			}
			accumulator.writeEndArray();

			// the outliers are a scatter series linked to the boxes; the caller closes it
			accumulator.writeEndObject();
			accumulator.writeStartObject();
			accumulator.writeFieldName("name");
			accumulator.writeString(I18N.getGUILabel("persistent_charts.chart.outliers.label"));
			accumulator.writeFieldName("type");
			accumulator.writeString("scatter");
			accumulator.writeFieldName("linkedTo");
			accumulator.writeString(":previous");
			HTML5ChartGenerationUtilities.INSTANCE.writeColor(accumulator, plotConfig.getStyleConfiguration(), plotIndex, 0);
			accumulator.writeFieldName("marker");
			accumulator.writeStartObject();
			accumulator.writeFieldName("fillColor");
			accumulator.writeString("white");
			accumulator.writeFieldName("lineWidth");
			accumulator.writeNumber(1);
			accumulator.writeFieldName("lineColor");
			accumulator.writeNull();
			accumulator.writeEndObject();
			HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
			writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);
			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			for (double[] outlier : outliers) {
				accumulator.writeStartArray();
				accumulator.writeNumber(outlier[0]);
				accumulator.writeNumber(outlier[1]);
				accumulator.writeEndArray();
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
			// one category per box
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, boxValues.keySet());
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		return RegularAxisType.CATEGORY;
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
	}

	@Override
	public String getXAxisDescription() {
		return groupColumn != null ? groupColumn.getName() : null;
	}

	@Override
	public String getYAxisDescription() {
		return HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(relevantColumns);
	}

	@Override
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// the boxplot series type is part of highcharts-more, which every page loads
		return Collections.emptyList();
	}

	@Override
	protected String getHighChartsType() {
		return plotConfig.getPlotType();
	}
}
