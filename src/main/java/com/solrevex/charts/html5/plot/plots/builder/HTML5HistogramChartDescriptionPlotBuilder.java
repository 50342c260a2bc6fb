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
import com.solrevex.charts.html5.plot.plots.HTML5HistogramPlotProvider;
import com.solrevex.charts.html5.plot.plots.container.HistogramBin;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Builds a histogram: the values of all series are counted in the same equal-width bins, and every column (or every
 * value of the group column) becomes a column series with one column per bin.
 */
public class HTML5HistogramChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final int DEFAULT_BIN_NUMBER = 10;

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	private List<ChartDataColumn> relevantColumns;
	private ChartDataColumn groupColumn;
	private int binNumber;

	/** The values per series, keyed by column name or group value in first-seen order. */
	private Map<String, List<Double>> seriesValues;

	private double minValue;
	private double maxValue;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.seriesValues = new LinkedHashMap<>();
		this.relevantColumns = new ArrayList<>();
		this.groupColumn = null;
		this.minValue = Double.POSITIVE_INFINITY;
		this.maxValue = Double.NEGATIVE_INFINITY;

		try {
			binNumber = Integer.parseInt(String.valueOf(plotConfig.getTypeSpecificConfiguration().getValue(HTML5HistogramPlotProvider.HISTOGRAM_KEY_BIN_NUMBER)));
		} catch (NumberFormatException e) {
			// not set or no integer, use the default of the provider
			binNumber = DEFAULT_BIN_NUMBER;
		}
		binNumber = Math.max(1, binNumber);

		String groupColName = plotConfig.getAdditionalColumns().get(HTML5HistogramPlotProvider.PLOT_COLUMN_GROUP);
		if (ChartConfigUtilities.INSTANCE.isValueSet(groupColName)) {
			groupColumn = data.getColumn(groupColName);
			if (groupColumn == null) {
				throw new ChartConfigurationException("column_missing.group", groupColName);
			}
			// with a group only the first column is counted, one series per group value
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
				List<Double> values = seriesValues.computeIfAbsent(key, k -> new ArrayList<>());
				double value = row.getValue(column);
				// missing values fall in no bin
				if (!Double.isNaN(value)) {
					values.add(value);
					minValue = Math.min(minValue, value);
					maxValue = Math.max(maxValue, value);
				}
			}
		};
	}

	/**
	 * Creates the bins from the smallest to the largest value of all series. Without values there are no bins, with a
	 * single distinct value there is one.
	 */
	private List<HistogramBin> createBins() {
		List<HistogramBin> bins = new ArrayList<>();
		if (minValue > maxValue) {
			return bins;
		}
		int numberOfBins = minValue == maxValue ? 1 : binNumber;
		BigDecimal start = BigDecimal.valueOf(minValue);
		BigDecimal width = BigDecimal.valueOf(maxValue).subtract(start).divide(BigDecimal.valueOf(numberOfBins), MathContext.DECIMAL64);
		for (int i = 0; i < numberOfBins; i++) {
			boolean lastBin = i == numberOfBins - 1;
			// the last bin ends at the largest value and includes it
			BigDecimal end = lastBin ? BigDecimal.valueOf(maxValue) : start.add(width);
			bins.add(new HistogramBin(start, end, lastBin));
			start = end;
		}
		return bins;
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			int counter = 0;
			for (Map.Entry<String, List<Double>> series : seriesValues.entrySet()) {
				// every further series closes the previous object, the caller closes the last one
				if (counter > 0) {
					accumulator.writeEndObject();
					accumulator.writeStartObject();
				}
				// every series counts in bins with the same borders
				List<HistogramBin> bins = createBins();
				double width = bins.isEmpty() ? 0 : bins.get(0).getBinEnd() - bins.get(0).getBinStart();
				int i = 0;
				for (double value : series.getValue()) {
					// the bin is estimated from the width; at a border rounding can miss by one, the bins decide
					int index = width > 0 ? (int) Math.min(bins.size() - 1, (value - minValue) / width) : 0;
					while (!bins.get(index).isInBin(value)) {
						index += value < bins.get(index).getBinStart() ? -1 : 1;
					}
					bins.get(index).incrementCount();
					checkProgressMonitor(progressMonitor, i++, 1, relevantColumns.size());
				}

				accumulator.writeFieldName("name");
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, series.getKey(), 30);
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(series.getKey());
				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(),
						plotConfig, plotIndex, counter);
				HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);
				writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);

				// the columns fill their bins without gaps
				accumulator.writeFieldName("pointPadding");
				accumulator.writeNumber(0);
				accumulator.writeFieldName("groupPadding");
				accumulator.writeNumber(0);
				if (width > 0) {
					accumulator.writeFieldName("pointRange");
					accumulator.writeNumber(width);
				}

				// each column stands in the middle of its bin
				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				for (HistogramBin bin : bins) {
					accumulator.writeStartArray();
					accumulator.writeNumber((bin.getBinStart() + bin.getBinEnd()) / 2);
					accumulator.writeNumber(bin.getCount());
					accumulator.writeEndArray();
				}
				accumulator.writeEndArray();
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
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		// date-time values are binned by their time stamps
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(relevantColumns.get(0)).orElse(RegularAxisType.LINEAR);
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
	public String getYAxisDescription() {
		return HTML5ChartGenerationUtilities.INSTANCE.getI18nForAggregation(Aggregation.COUNT, null, false);
	}

	@Override
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Collections.singletonList(new HTML5AdditionalScripts(
				HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HOVER_HIGHLIGHT_PLOT_JS_RESOURCE)));
	}

	@Override
	protected String getHighChartsType() {
		return "column";
	}
}
