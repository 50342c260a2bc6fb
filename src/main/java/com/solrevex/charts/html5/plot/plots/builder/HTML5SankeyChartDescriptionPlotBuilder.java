/*
 * Turns rows with nominal from and to columns plus one numeric weight column into a Highcharts
 * Sankey series of [from, to, weight] links. initializeBuilder must run first: it requires both
 * endpoint column names, checks that those columns exist and are nominal, and takes the weight
 * from the plot's first configured column. The row consumer then collects one SankeyValues per
 * row, and writePlot emits the links followed by style, tooltip and color settings. Every axis
 * getter returns null, and the Sankey module script is supplied through getAdditionalJavaScripts.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.SankeyValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Plot builder for Highcharts Sankey charts.
 */
public class HTML5SankeyChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/**
	 * Classpath location of the Highcharts Sankey module, which is loaded as an extra script.
	 */
	private static final String SANKEY_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/sankey.js";
	/**
	 * Serves as both the display name and the fullkey of the single series.
	 */
	private static final String SANKEY_SERIES_NAME = "Sankey";
	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;

	/**
	 * Holds one link per consumed row in row order; links with a NaN weight are kept here and
	 * dropped only when written.
	 */
	private List<SankeyValues> sankeyValues;
	private ChartDataColumn fromColumn;
	private ChartDataColumn toColumn;
	private ChartDataColumn plotColumn;

	/**
	 * Both endpoint columns are mandatory, and a name that is unset raises a different error than
	 * a name missing from the data.
	 */
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data) throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.sankeyValues = new ArrayList<>();
		this.fromColumn = null;
		this.toColumn = null;
		this.plotColumn = null;

		String fromColName = this.plotConfig.getAdditionalColumns().get("sankey_from");
		if (!ChartConfigUtilities.INSTANCE.isValueSet(fromColName)) {
			throw new ChartConfigurationException("column_not_set.sankey.from");
		}

		if (data.getColumn(fromColName) == null) {
			throw new ChartConfigurationException("column_missing.sankey.from", fromColName);
		}

		String toColName = this.plotConfig.getAdditionalColumns().get("sankey_to");
		if (!ChartConfigUtilities.INSTANCE.isValueSet(toColName)) {
			throw new ChartConfigurationException("column_not_set.sankey.to");
		}
		
		if (data.getColumn(toColName) == null) {
			throw new ChartConfigurationException("column_missing.sankey.to", toColName);
		}
		
		this.fromColumn = data.getColumn(fromColName);
		this.toColumn = data.getColumn(toColName);
		// The weight always comes from the first entry of the plot's column list.
		this.plotColumn = data.getColumn(this.plotConfig.getColumns().get(0));
		
		// The existence checks above guarantee non-null columns here, so the type checks can call
		// isNominal directly.
		if (!this.fromColumn.isNominal()) {
			throw new ChartConfigurationException("column_wrong_type.sankey.from", fromColName);
		}
		
		if (!this.toColumn.isNominal()) {
			throw new ChartConfigurationException("column_wrong_type.sankey.to", toColName);
		}
	}

	public Consumer<ChartDataRow> getDataRowConsumer() {
		// Endpoints are read as strings, which become node names, so equal strings in several rows
		// refer to the same node.
		return (ChartDataRow row) -> {

			SankeyValues value = new SankeyValues();
			value.setFrom(row.getValueAsString(this.fromColumn));
			value.setTo(row.getValueAsString(this.toColumn));
			value.setValue(row.getValue(this.plotColumn)); //we have only one plot column so we can use simply the first

			this.sankeyValues.add(value);
		};
	}

	/**
	 * Only writes fields, so the series object must be opened and closed by the caller.
	 */
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());

			// write name
			accumulator.writeFieldName("name");
			accumulator.writeString(SANKEY_SERIES_NAME);

			accumulator.writeFieldName("fullkey");
			accumulator.writeString(SANKEY_SERIES_NAME);
			
			// keys tells Highcharts to read each data triple by position as from, to and weight.
			accumulator.writeFieldName("keys");
			accumulator.writeStartArray();
			accumulator.writeString("from");
			accumulator.writeString("to");
			accumulator.writeString("weight");
			accumulator.writeEndArray();
			
			accumulator.writeFieldName("nodeWidth");
			accumulator.writeNumber(50);
			
			accumulator.writeFieldName("nodePadding");
			accumulator.writeNumber(0);
			
			accumulator.writeFieldName("curveFactor");
			accumulator.writeNumber(0.2);
			
			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			int i = 0;
			for (SankeyValues value : this.sankeyValues) {
				// skip links without a weight
				if (Double.isNaN(value.getValue())) {
					continue;
				}
				accumulator.writeStartArray();
				// Node names pass through the same 30-character limit used for series names.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getFrom(), 30);
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, value.getTo(), 30);
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value.getValue());
				accumulator.writeEndArray();
				// Only written links advance i, so skipped rows do not count toward progress.
				checkProgressMonitor(progressMonitor, i++, 1, 1);
			}
			accumulator.writeEndArray();

			// flush style
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, this.plotConfig.getStyleConfiguration(), this.plotConfig, plotIndex, 0);

			// write tooltip formats for links and nodes
			writeCustomTooltip(accumulator, this.plotConfig.getTooltipConfiguration());

			// flush color configuration
			HTML5ChartGenerationUtilities.INSTANCE.writeColorsArray(accumulator, this.plotConfig.getStyleConfiguration());
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, this.plotConfig.getPlotType());
		}
	}

	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, this.plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, this.plotConfig.getPlotType());
		}
	}

	public RegularAxisType getXAxisType() {
		return null;
	}

	public RegularAxisType getYAxisType() {
		return null;
	}

	public String getXAxisDescription() {
		return null;
	}

	public String getYAxisDescription() {
		return null;
	}
	
	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// The module is read from the classpath again on every call.
		return Collections.singletonList(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(SANKEY_JS_RESOURCE)));
	}

	protected String getHighChartsType() {
		return this.plotConfig.getPlotType();
	}
	
	/**
	 * Builds the link and node tooltip formats from plot settings that fall back to chart
	 * settings, then adds the shared tooltip defaults inside the same tooltip object.
	 */
	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();

		// value decimals of the plot. Defaults to the configuration of the chart
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(this.chartConfig.getTooltipConfiguration().getValueDecimals());
		// value prefix of the plot. Defaults to the configuration of the chart
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), this.chartConfig.getTooltipConfiguration().getValuePrefix());
		// value suffix of the plot. Defaults to the configuration of the chart
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), this.chartConfig.getTooltipConfiguration().getValueSuffix());

		// the format to use for the tooltip header
		accumulator.writeFieldName("headerFormat");
		// With an empty header only the link or node line appears in the tooltip.
		accumulator.writeString("");

		// the format to use for the individual points
		String valueFormat = "{point.weight}";
		if (valueDecimals != null) {
			// With 2 decimals this gives {point.weight:,.2f}, which shows a weight with thousands
			// separators, such as 1,234.50.
			valueFormat = "{point.weight:,." + valueDecimals + "f}";
		}

		valueFormat = prefix + valueFormat + suffix;
		String pointFormat = "{point.fromNode.name} → {point.toNode.name}: <b>" + valueFormat + "</b><br/>";

		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(pointFormat);
		
		// the format to use for nodes
		valueFormat = "{point.sum}";
		if (valueDecimals != null) {
			valueFormat = "{point.sum:,." + valueDecimals + "f}";
		}

		valueFormat = prefix + valueFormat + suffix;
		String nodeFormat = "{point.name}: <b>" + valueFormat + "</b><br/>";

		accumulator.writeFieldName("nodeFormat");
		accumulator.writeString(nodeFormat);

		// The final argument is false here, whereas the range builder passes true.
		writePlotTooltipDefaults(accumulator, this.chartConfig, tooltipConfig, false);
		accumulator.writeEndObject();
	}
}
