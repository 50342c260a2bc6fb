/*
 * Turns chart rows into packed bubble series for the HTML5 chart JSON. Call initializeBuilder
 * first; it resets all state and resolves the value column plus the optional name and color
 * columns. The row consumer then adds one bubble per row to the shared values map. Bubbles are
 * grouped under the row's color string, or under a single localized label when no color column is
 * set. writePlot writes one series object per group, in first-seen order. writePlotOptions adds
 * the packedbubble options block.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.PackedBubbleValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Builder for packed bubble chart plots.
 */
public class HTML5PackedBubbleChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	/**
	 * Maps each series key to its bubbles in the order keys first appear. The row consumer fills
	 * it and writePlot reads it.
	 */
	private Map<String, List<PackedBubbleValues>> values;
	private ChartDataColumn colorColumn;
	private ChartDataColumn nameColumn;
	private ChartDataColumn plotColumn;
	/**
	 * Counts rows handed to the consumer; initializeBuilder resets it to zero.
	 */
	private int rowCounter;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		// A fresh map and cleared columns keep a reused builder from carrying bubbles or columns
		// over from an earlier chart.
		this.values = new LinkedHashMap<>();
		this.plotColumn = null;
		this.colorColumn = null;
		this.nameColumn = null;
		this.rowCounter = 0;

		// get existing plot column
		this.plotColumn = data.getColumn(plotConfig.getColumns().get(0));

		// check if nameCol was selected and that it is not empty
		String nameColName = plotConfig.getAdditionalColumns().get("packedbubble_name");
		// An unset name column is allowed and leaves bubbles unnamed. A name that is set but
		// missing from the data is a configuration error.
		if (ChartConfigUtilities.INSTANCE.isValueSet(nameColName)) {
			this.nameColumn = data.getColumn(nameColName);
			if (this.nameColumn == null) {
				throw new ChartConfigurationException("column_missing.packedbubble.name", nameColName);
			}
		}

		// check if colorCol was selected and that it is not empty
		String colorColName = plotConfig.getAdditionalColumns().get("color");
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			this.colorColumn = data.getColumn(colorColName);
			if (this.colorColumn == null) {
				throw new ChartConfigurationException("column_missing.color", colorColName);
			}
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			rowCounter++;
			List<PackedBubbleValues> list;

			// if there is no color column set then one series has to be made containing all bubbles
			if (colorColumn != null) {
				// Rows with equal color strings share a series. For colors A, B, A this makes
				// series A with two bubbles and series B with one.
				list = values.computeIfAbsent(row.getValueAsString(colorColumn), v -> new ArrayList<>());
			} else {
				list = values.computeIfAbsent(I18N.getGUILabel("persistent_charts.chart.bubbles.label"), v -> new ArrayList<>());
			}
			PackedBubbleValues value = new PackedBubbleValues();
			value.setValue(row.getValue(plotColumn));
			// A name is stored only when the name cell's numeric value is not NaN. Otherwise the
			// bubble keeps no name, and null is later passed on as its name.
			if (nameColumn != null && !Double.isNaN(row.getValue(nameColumn))) {
				value.setName(row.getValueAsString(nameColumn));
			}
			list.add(value);
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			int counter = 0;
			for (Map.Entry<String, List<PackedBubbleValues>> entry : values.entrySet()) {
				// The caller opens the first series object and closes the last one. Between groups
				// the current object is closed and a new one started, so each group becomes its
				// own series.
				if (counter > 0) {
					accumulator.writeEndObject();
					accumulator.writeStartObject();
				}

				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());

				// write series name and full key
				accumulator.writeFieldName("name");
				// The display name is cut to 30 characters, while fullkey below keeps the whole
				// key.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, entry.getKey(), 30);

				// writing full key
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(entry.getKey());

				ChartPlotStyleConfiguration styleConfig = plotConfig.getStyleConfiguration();
				if (nameColumn != null) {
					// if a name column is selected data labels should be shown
					styleConfig = ChartConfigUtilities.INSTANCE.createDeepCopy(plotConfig.getStyleConfiguration());
					styleConfig.getDataLabelConfiguration().setEnabled(true);
				}

				// write style configuration
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, styleConfig, plotConfig, plotIndex, counter);

				writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());

				// begin data array
				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				for (PackedBubbleValues value : entry.getValue()) {
					accumulator.writeStartObject();
					accumulator.writeFieldName("value");
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value.getValue());
					// Names and their full keys are written only when a name column was chosen,
					// matching the tooltip, which shows a name only in that case.
					if (nameColumn != null) {
						// only write name if a name column is selected
						accumulator.writeFieldName("name");
						HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getName(), 30);

						// writing full key for name
						accumulator.writeFieldName("fullkey");
						accumulator.writeString(value.getName());
					}
					accumulator.writeEndObject();
				}
				accumulator.writeEndArray();

				counter++;
			}
		} catch (IOException e) {
			// Any JSON write failure is rethrown as a generation error tagged with the plot type.
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("packedbubble");
			accumulator.writeStartObject();

			// a turbo threshold of 0 removes the limit for large data
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(0);

			accumulator.writeFieldName("useSimulation");
			accumulator.writeBoolean(false);

			// write additional plot options
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());

			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		// No axis type or description is reported for this plot; all four axis getters return
		// null.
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
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// The hover-highlight plugin is read from the classpath and shipped with the chart.
		return Arrays.asList(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(
				"/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
	}

	@Override
	protected String getHighChartsType() {
		// The Highcharts series type is the configured plot type string itself.
		return plotConfig.getPlotType();
	}

	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		// write pointFormat with tooltip configuration options
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		accumulator.writeFieldName("pointFormat");

		// first retrieve precedence for options with following order:
		// 1. plot config
		// 2. chart config
		// 3. defaults in place
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), chartConfig.getTooltipConfiguration().getValueSuffix());
		// With 2 decimals the format is {point.y:,.2f}; with none it falls back to {point.y:,f}.
		String point = valueDecimals != null ? "{point.y:,." + valueDecimals + "f}" : "{point.y:,f}";
		String name = nameColumn != null ? "{point.name}:" : "";
		// With a name column, prefix "$" and an empty suffix, the result is "<b>{point.name}:</b>
		// ${point.y:,.2f}".
		String tooltipString = "<b>" + name + "</b> " + prefix + point + suffix;
		accumulator.writeString(tooltipString);
		accumulator.writeEndObject();
	}

}
