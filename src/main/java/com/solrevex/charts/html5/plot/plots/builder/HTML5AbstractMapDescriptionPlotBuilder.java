/*
 * Base for map plots: initializeBuilder stores the chart and plot configuration and looks up the
 * map for the configured map key, and later calls read that state. writePlotOptions writes only
 * the plot type's extra options. Map plots have no regular axes. The script list always has the
 * map module, and the selected map's own script only when the map registry is in use.
 * writeMapLinesAndPoints adds grey background line and point series around a subclass's main
 * series.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.HTML5MapRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.HTML5Map;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Class HTML5AbstractMapDescriptionPlotBuilder.
 */
public abstract class HTML5AbstractMapDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	protected static final String MAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/map.js";
	protected static final String MAP_LINE_POINT_COLOR = "#A9A9A9";

	protected ChartConfiguration chartConfig;
	protected ChartPlotConfiguration plotConfig;
	protected HTML5Map html5Map;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {

		this.chartConfig = configuration;
		this.plotConfig = plotConfig;

		// The lookup must happen here because getAdditionalJavaScripts reads html5Map's script
		// location, so initializeBuilder has to run first.
		html5Map = HTML5MapRegistry.INSTANCE.getMapForKey(chartConfig.getMapConfiguration().getMapKey());
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();

			// The object holds only the type-specific options, keyed by the Highcharts type name.
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator,
					plotConfig.getTypeSpecificConfiguration());

			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	/**
	 * Map plots have no regular axes, so all four axis getters return null.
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

	/**
	 * Called through the parent's getAdditionalScripts, which puts the event-click plugin before
	 * these scripts.
	 */
	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		List<HTML5AdditionalScripts> scripts = new ArrayList<>();
		scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(MAP_JS_RESOURCE)));
		// When the registry is not in use, html5Map is not read and only the map module is
		// returned.
		if(HTML5MapRegistry.INSTANCE.isRegistryUsed()){
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(html5Map.getJavaScriptResourceLocation())));
		}
		return scripts;
	}

	/**
	 * Adds lines and points for background plots
	 *
	 * @param accumulator
	 *            the generator to write to
	 */
	protected void writeMapLinesAndPoints(JsonGenerator accumulator) throws IOException {
		// add lines also with grey
		accumulator.writeEndObject();

		// The caller's open series object is closed first, and then a complete mapline series is
		// written. It is hidden from the legend and ignores the mouse.
		accumulator.writeStartObject();
		accumulator.writeFieldName("type");
		accumulator.writeString("mapline");
		accumulator.writeFieldName("showInLegend");
		accumulator.writeBoolean(false);
		accumulator.writeFieldName("enableMouseTracking");
		accumulator.writeBoolean(false);
		accumulator.writeFieldName("nullColor");
		accumulator.writeString(MAP_LINE_POINT_COLOR);
		accumulator.writeEndObject();

		// add points also with grey
		accumulator.writeStartObject();
		// The mappoint object is left open on purpose: the caller's usual closing writeEndObject
		// ends it, just as it would have ended the original series.
		accumulator.writeFieldName("type");
		accumulator.writeString("mappoint");
		accumulator.writeFieldName("showInLegend");
		accumulator.writeBoolean(false);
		accumulator.writeFieldName("enableMouseTracking");
		accumulator.writeBoolean(false);
		accumulator.writeFieldName("nullColor");
		accumulator.writeString(MAP_LINE_POINT_COLOR);
	}

}
