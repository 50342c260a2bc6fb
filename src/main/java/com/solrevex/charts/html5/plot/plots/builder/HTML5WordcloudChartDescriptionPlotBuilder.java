/*
 * Builds a word cloud from one nominal column: the row consumer counts how often each word
 * appears, or adds up an optional numerical weight column for each word, and keeps the totals in a
 * map. initializeBuilder must run first, because it resets that map and checks the columns.
 * writePlot then writes a single series of [word, total] pairs. writePlotOptions writes the
 * rotation settings read from the type-specific configuration, or defaults where they are missing
 * or cannot be parsed. The chart has no axes, so the axis methods return null.
 */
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
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class HTML5WordcloudChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String WORDCLOUD_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/wordcloud.js";
	/**
	 * Largest number of distinct words allowed in the word column; initializeBuilder rejects
	 * columns with more.
	 */
	private static final int MAX_DISTINCT_WORD_COUNT = 500;

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	/**
	 * Total per word; being a HashMap, the words are written in hash order, not in row order.
	 */
	private Map<String, Double> countMap;
	private ChartDataColumn wordColumn;
	private ChartDataColumn weightColumn;
	/**
	 * Counts all consumed rows, including skipped ones; it is used only to size the progress
	 * steps.
	 */
	private long rowCounter;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.countMap = new HashMap<>();
		rowCounter = 0;
		// An optional weight column must exist and be numerical, since its values are summed.
		String weightColName = plotConfig.getAdditionalColumns().get("weight");
		if (ChartConfigUtilities.INSTANCE.isValueSet(weightColName)) {
			this.weightColumn = data.getColumn(weightColName);
			if (data.getColumn(weightColName) == null) {
				throw new ChartConfigurationException("column_missing.wordcloud.weight", weightColName);
			} else {
				if (!this.weightColumn.isNumerical()) {
					throw new ChartConfigurationException("column_wrong_type.wordcloud.weight", weightColName);
				}
			}
		}
		// The words come from the first plot column.
		this.wordColumn = data.getColumn(plotConfig.getColumns().isEmpty() ? null : plotConfig.getColumns().get(0));
		if (!wordColumn.getStatistics().distinctNominalCountNotAbove(MAX_DISTINCT_WORD_COUNT)) {
			throw new ChartConfigurationException("column_too_many_values.wordcloud.plot", wordColumn.getName(),
					MAX_DISTINCT_WORD_COUNT);
		}

	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			// Incremented before the NaN checks, so skipped rows still count towards progress.
			rowCounter++;
			// Rows with no word value are skipped.
			if (Double.isNaN(row.getValue(wordColumn))) {
				return;
			}
			// get either count or weight depending if a weight column is present
			String nominalValue = row.getValueAsString(wordColumn);
			// computeIfAbsent adds the word with 0.0 before the weight is checked, so a word whose
			// weights are all NaN still appears with total 0.0: rows ("x", 2), ("x", NaN), ("y",
			// NaN) give x = 2.0 and y = 0.0.
			Double count = countMap.computeIfAbsent(nominalValue, k -> 0.0);
			if (this.weightColumn != null) {
				if (Double.isNaN(row.getValue(this.weightColumn))) {
					return;
				}
				count += row.getValue(this.weightColumn);
			} else {
				count += 1.0;
			}
			// Double is immutable, so the new total has to be stored again with put.
			countMap.put(nominalValue, count);
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			accumulator.writeFieldName("name");
			// With weights the series is named after the weight column; otherwise it uses the
			// localized occurrences label.
			String seriesName = weightColumn != null ? weightColumn.getName()
					: I18N.getGUILabel("persistent_charts.chart.occurrences.label");
			HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, seriesName,
					30);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(seriesName);

			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
					plotConfig.getStyleConfiguration(), plotConfig, plotIndex, 0);
			HTML5ChartGenerationUtilities.INSTANCE.writeColorsArray(accumulator, plotConfig.getStyleConfiguration());
			writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);

			accumulator.writeFieldName("data");

			accumulator.writeStartArray();
			int i = 0;
			// handle progress monitor update
			int progressStep = !this.countMap.isEmpty() ? (int) rowCounter / this.countMap.size() : 1;
			for (Map.Entry<String, Double> entry : countMap.entrySet()) {
				accumulator.writeStartArray();
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, entry.getKey());
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, entry.getValue());
				accumulator.writeEndArray();
				checkProgressMonitor(progressMonitor, i++, progressStep, 1);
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
			accumulator.writeFieldName("rotation");
			accumulator.writeStartObject();
			// orientations, get parameter or use default if possible
			Object orientationsObject = plotConfig.getTypeSpecificConfiguration()
					.getValue("rotation_orientations");
			// The defaults are 2 orientations, from 0 and to 90; any value that cannot be parsed
			// as an integer keeps its default.
			int orientationsAmount = 2;
			if (orientationsObject != null) {
				try {
					orientationsAmount = Integer.parseInt(String.valueOf(orientationsObject));
				} catch (NumberFormatException e) {
					// use default value
				}
			}
			accumulator.writeFieldName("orientations");
			accumulator.writeNumber(orientationsAmount);

			// from
			Object fromObject = plotConfig.getTypeSpecificConfiguration()
					.getValue("rotation_from");
			int fromAmount = 0;
			if (fromObject != null) {
				try {
					fromAmount = Integer.parseInt(String.valueOf(fromObject));
				} catch (NumberFormatException e) {
					// use default value
				}
			}
			accumulator.writeFieldName("from");
			accumulator.writeNumber(fromAmount);

			// to
			Object toObject = plotConfig.getTypeSpecificConfiguration().getValue("rotation_to");
			// add 1 to the from parameter only if
			// to is not set
			// from is set
			// only one orientation is set
			// otherwise use default value
			int toAmount = toObject == null && fromObject != null && orientationsAmount == 1 ? fromAmount + 1 : 90;
			// An explicit "to" overrides the computed default only if it parses as an integer.
			if (toObject != null) {
				try {
					toAmount = Integer.parseInt(String.valueOf(toObject));
				} catch (NumberFormatException e) {
					// use default value
				}
			}
			accumulator.writeFieldName("to");
			accumulator.writeNumber(toAmount);

			accumulator.writeEndObject();

			// Additional options go after the rotation object, inside the same options object for
			// this plot type.
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator,
					plotConfig.getTypeSpecificConfiguration());

			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		// Word clouds have no axes, so all axis types and descriptions are null.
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
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Collections.singletonList(new HTML5AdditionalScripts(
				HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(WORDCLOUD_JS_RESOURCE)));
	}

	@Override
	protected String getHighChartsType() {
		return plotConfig.getPlotType();
	}

}
