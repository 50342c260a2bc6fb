package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.exceptions.ChartCreationAbortedException;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.plot.ChartDescriptionPlotBuilder;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Parent class for all Description Plot Builders providing common functionalities.
 */
public abstract class HTML5AbstractChartDescriptionPlotBuilder implements ChartDescriptionPlotBuilder<JsonGenerator> {

	/**
	 * Hover highlight plugin for Highcharts.
	 */
	protected static final String HOVER_HIGHLIGHT_PLOT_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js";

	private static final String EVENT_CLICK_PLOT_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/event-click.js";

	/**
	 * Returns additional scripts via additional java scripts and automatically added ones (e.g. for event
	 * click support).
	 */
	public Collection<HTML5AdditionalScripts> getAdditionalScripts() {
		// A LinkedHashSet keeps insertion order, so the event-click script always comes before the
		// builder's own scripts. Duplicates are dropped only as far as HTML5AdditionalScripts
		// defines equality.
		Set<HTML5AdditionalScripts> additionalScripts = new LinkedHashSet<>();
		additionalScripts
				.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(EVENT_CLICK_PLOT_JS_RESOURCE)));

		// Subclasses add their scripts through getAdditionalJavaScripts(). This method wraps them
		// and should not be bypassed, or the event-click support is lost.
		additionalScripts.addAll(getAdditionalJavaScripts());
		return additionalScripts;
	}

	/**
	 * Returns the name of the highcharts type of this builder.
	 *
	 * @return the highchart type
	 */
	protected abstract String getHighChartsType();

	/**
	 * Checks the progress monitor and increments it, throws an exception if the chart creation has been aborted.
	 *
	 * @param progressMonitor
	 *            the progress monitor
	 * @param iteration
	 *            the current iteration
	 * @param stepSize
	 *            the step size to step forward
	 * @param onlyIncrementEveryXIterations
	 *            indication to only increment every X iterations (e.g. by series)
	 * @throws ChartCreationAbortedException
	 *             if the chart creation has been aborted.
	 */
	protected void checkProgressMonitor(ChartProgressMonitor progressMonitor, int iteration, int stepSize,
			int onlyIncrementEveryXIterations) throws ChartCreationAbortedException {
		if (progressMonitor != null) {

			// Abort is polled only at iterations 0, 100, 200, …, so an abort can take up to 99
			// more iterations to take effect.
			if (iteration % 100 == 0 && progressMonitor.isAborted()) {
				throw new ChartCreationAbortedException();
			}

			// The divisor must not be zero, or this throws ArithmeticException. With 3, progress
			// moves on iterations 0, 3, 6, …; iteration 0 always moves it.
			if (iteration % onlyIncrementEveryXIterations == 0) {
				// A step size of 0 or below still advances the monitor by one.
				if (stepSize <= 1) {
					progressMonitor.incrementProgress();
				} else {
					progressMonitor.incrementProgressBy(stepSize);
				}
			}
		}
	}

	/**
	 * Writes the plot tooltip default values to the json generator
	 *
	 * @param accumulator
	 *            the generator to write to
	 * @param chartConfig
	 *            the chart configuration to search for value prefix / suffix and default decimal places
	 * @param tooltipConfig
	 *            the tooltip configuration to search for value prefix / suffix and decimal places
	 * @param addTooltipStructure
	 *            whether to write the tooltip structure field
	 */
	protected void writePlotTooltipDefaults(JsonGenerator accumulator, ChartConfiguration chartConfig,
			ChartPlotTooltipConfiguration tooltipConfig, boolean addTooltipStructure) throws IOException {
		// A decimals value on the plot's tooltip wins over the chart-wide one. Neither
		// tooltipConfig nor the chart's tooltip configuration may be null.
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(),
				chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(),
				chartConfig.getTooltipConfiguration().getValueSuffix());

		// define the flags for this plot
		boolean prefixDefined = ChartConfigUtilities.INSTANCE.isValueSet(prefix);
		boolean suffixDefined = ChartConfigUtilities.INSTANCE.isValueSet(suffix);
		// Negative decimals, e.g. -1, count as not set, and no valueDecimals field is written.
		boolean decimalsDefined = valueDecimals != null && valueDecimals > -1;

		// When false, the fields go straight into whatever object the caller currently has open.
		// The caller must have one open.
		if (addTooltipStructure) {
			accumulator.writeFieldName("tooltip");
			accumulator.writeStartObject();
		}
		if (prefixDefined) {
			accumulator.writeFieldName("valuePrefix");
			accumulator.writeString(prefix);
		}
		if (suffixDefined) {
			accumulator.writeFieldName("valueSuffix");
			accumulator.writeString(suffix);
		}
		if (decimalsDefined) {
			accumulator.writeFieldName("valueDecimals");
			accumulator.writeNumber(valueDecimals);
		}
		if (addTooltipStructure) {
			accumulator.writeEndObject();
		}
	}

	/**
	 * Gets or generates any additional java scripts required that should be included in the chart.
	 *
	 * @return the java script resources to include for chart generation
	 */
	protected abstract Collection<HTML5AdditionalScripts> getAdditionalJavaScripts();
}
