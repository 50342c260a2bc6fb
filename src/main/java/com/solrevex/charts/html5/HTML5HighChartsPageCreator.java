package com.solrevex.charts.html5;

import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.charts.util.HTML5ChartDescriptionContainer;
import com.solrevex.tools.I18N;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A {@link HTML5PageCreator} based on <a href="http://www.highcharts.com/">Highcharts</a> that can create a proper page
 * for setting up charts.
 */
public enum HTML5HighChartsPageCreator implements HTML5PageCreator {

	/**
	 * Stateless singleton. Every page is built in a fresh StringBuilder per call.
	 */
	INSTANCE;

	private static final String JAVASCRIPT_START = "<script type=\"text/javascript\">";

	private static final String JAVASCRIPT_END = "</script>";

	private static final String JQUERY_DELAYED_FUNCTION_START = "$(function () {";

	private static final String JQUERY_DELAYED_FUNCTION_END = "});";

	/**
	 * These are inlined in this order. jQuery must come before the code that uses $, and
	 * highcharts.js must come before its more and exporting modules.
	 */
	private static final String[] STANDARD_SCRIPTS = {"/com/solrevex/charts/resources/html5/js/jquery-3.3.1.min.js",
													  "/com/solrevex/charts/resources/html5/js/jspdf.js",
													  "/com/solrevex/charts/resources/html5/js/svg2pdf.js",
													  "/com/solrevex/charts/resources/html5/js/proj4-2.5.0.js",
													  "/com/solrevex/charts/resources/html5/js/moment.min.js",
													  "/com/solrevex/charts/resources/html5/js/moment-timezone-with-data.min.js",
													  "/com/solrevex/charts/resources/html5/highcharts/highcharts.js",
													  "/com/solrevex/charts/resources/html5/highcharts/highcharts-more.js",
													  "/com/solrevex/charts/resources/html5/highcharts/modules/exporting.js",
													  "/com/solrevex/charts/resources/html5/highcharts/modules/offline-exporting.js"};

	/**
	 * The boost modules are not in STANDARD_SCRIPTS. writeScript inlines both once per chart,
	 * after that chart's BEFORE scripts.
	 */
	private static final String BOOST_CANVAS_FALLBACK_SCRIPT = "/com/solrevex/charts/resources/html5/highcharts/modules/boost-canvas.js";

	private static final String BOOST_SCRIPT = "/com/solrevex/charts/resources/html5/highcharts/modules/boost.js";

	private static final String[] CSS_FILES = {"/com/solrevex/charts/resources/html5/css/persistent_charts_results.css"};

	private static final String[] CSS_ERROR_FILES = {"/com/solrevex/charts/resources/html5/css/error.css"};

	@Override
	public String createChartPageHTML5(HTML5ChartDescriptionContainer chartDescription) {
		StringBuilder sb = new StringBuilder();
		writeHeader(sb, chartDescription.getName(), false);
		writeScriptImports(sb);
		writeScript(sb, chartDescription);
		writeFooter(sb);
		return sb.toString();
	}

	@Override
	public String createErrorPageHTML5(String errorMessage) {
		StringBuilder sb = new StringBuilder();
		writeHeader(sb, null, true);
		sb.append("<div class='container'>");
		sb.append("<div class='error-circle'>");
		sb.append("<div>X</div>");
		sb.append("</div>");
		sb.append("<p class=\"error-label\">");
		// Escaped so the message renders as text, not markup.
		sb.append(StringEscapeUtils.escapeHtml4(errorMessage));
		sb.append("</p>");
		sb.append("</div>");
		writeFooter(sb);
		return sb.toString();
	}

	/**
	 * Writes the HTML header and body element with some meta information into the String builder.
	 *
	 * @param sb
	 * 		the String builder
	 * @param name
	 * 		the name of the visualization
	 * @param error
	 * 		whether this page is an error page
	 */
	private void writeHeader(final StringBuilder sb, final String name, final boolean error) {
		sb.append("<html><head>");
		if (error) {
			writeErrorCSSFiles(sb);
		} else {
			writeCSSFiles(sb);
		}
		sb.append("<meta charset=\"utf-8\"/>");
		// trimToEmpty turns a null name into an empty title part. The error page always passes
		// null, so its title ends in " (Error)".
		sb.append("<title>HTML5 Visualization: ").append(StringEscapeUtils.escapeHtml4(StringUtils.trimToEmpty(name))).append(error ? " (Error)" : "").append("</title>");
		sb.append("</head>");
		sb.append("<body>");
	}

	/**
	 * Writes the javascript files from the predefined ones into the String builder.
	 *
	 * @param sb
	 * 		the String builder
	 */
	private void writeScriptImports(final StringBuilder sb) {
		// Resources that load as empty strings are skipped, so no empty script tags are written.
		Arrays.stream(STANDARD_SCRIPTS).map(HTML5ChartGenerationUtilities.INSTANCE::loadScriptFromResources).filter(s -> !s.isEmpty())
			  .forEach(script -> sb.append(JAVASCRIPT_START).append(script).append(JAVASCRIPT_END));
	}

	/**
	 * Writes the css files from the predefined ones into the String builder.
	 *
	 * @param sb
	 * 		the String builder
	 */
	private void writeCSSFiles(final StringBuilder sb) {
		Arrays.stream(CSS_FILES).map(HTML5ChartGenerationUtilities.INSTANCE::loadScriptFromResources).filter(s -> !s.isEmpty())
				.forEach(css -> sb.append("<style>").append(css).append("</style>"));
	}

	/**
	 * Writes the css files for the error screen from the predefined ones into the String builder.
	 *
	 * @param sb
	 * 		the String builder
	 */
	private void writeErrorCSSFiles(final StringBuilder sb) {
		Arrays.stream(CSS_ERROR_FILES).map(HTML5ChartGenerationUtilities.INSTANCE::loadScriptFromResources).filter(s -> !s.isEmpty())
				.forEach(css -> sb.append("<style>").append(css).append("</style>"));
	}

	/**
	 * Writes the custom javascript for the interaction with the given chart description.
	 *
	 * @param sb
	 * 		the String builder
	 * @param chartDescription
	 * 		the given chart descriptions
	 */
	private void writeScript(final StringBuilder sb, final HTML5ChartDescriptionContainer chartDescription) {
		sb.append(JAVASCRIPT_START);

		//create counter for amount of rendered charts
		sb.append("var solrevex_chart_ready = 0;");
		sb.append(JQUERY_DELAYED_FUNCTION_START);

		// The separators follow the JVM default locale. For example, a German locale gives
		// decimalPoint ',' and thousandsSep '.'.
		DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
		String decimalPoint = String.valueOf(formatter.getDecimalFormatSymbols().getDecimalSeparator());
		String thousandsSep = String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator());

		sb.append("Highcharts.setOptions({");
		sb.append("lang: {");
		sb.append("decimalPoint: '").append(decimalPoint).append("',");
		sb.append("thousandsSep: '").append(thousandsSep).append("',");
		sb.append("downloadSVG: '").append(I18N.getGUILabel("persistent_charts.hs.export_svg.label")).append("',");
		sb.append("downloadPDF: '").append(I18N.getGUILabel("persistent_charts.hs.export_pdf.label")).append("',");
		sb.append("downloadPNG: '").append(I18N.getGUILabel("persistent_charts.hs.export_png.label")).append("',");
		sb.append("downloadJPEG: '").append(I18N.getGUILabel("persistent_charts.hs.export_jpeg.label")).append("',");
		sb.append("noData: '").append(I18N.getGUILabel("persistent_charts.hs.no_data.label")).append("',");
		sb.append("resetZoom: '").append(I18N.getGUILabel("persistent_charts.hs.reset_zoom.label")).append("',");
		// Closes lang, the options object, the setOptions call and the jQuery function together.
		sb.append("}})});");
		sb.append(JAVASCRIPT_END);

		int chartCount = chartDescription.getNumberOfCharts();
		// Charts per row is ceil(sqrt(count)). Five charts give 3 per row, so rows of 3 and 2. One
		// chart gives 1 and selects the single-chart classes. Zero charts give 0, but then the
		// loop never runs, so counter % 0 is never evaluated.
		int horizontalAmount = (int) Math.ceil(Math.sqrt(chartCount));
		String containerCSSClass = horizontalAmount > 1 ? "container" : "container-single";
		String itemCSSClass = horizontalAmount > 1 ? "item" : "item-single";

		sb.append("<div class=\"").append(containerCSSClass).append("\">");

		for (int counter = 0; counter < chartDescription.getNumberOfCharts(); counter++) {
			AtomicBoolean isMap = new AtomicBoolean(false);

			// Starts a new row every horizontalAmount charts. The first row is opened before the
			// loop.
			if (counter % horizontalAmount == 0 && counter > 0) {
				sb.append("</div>");
				sb.append("<div class=\"").append(containerCSSClass).append("\">");
			}

			// add javascript dependencies
			Collection<HTML5AdditionalScripts> additionalJavaScripts = chartDescription.getAdditionalScripts(counter);
			if (additionalJavaScripts != null) {
				// compareAndSet only replaces false, so once any script mentions
				// highcharts/modules/map, isMap stays true. The AtomicBoolean is a mutable holder
				// the lambda can update.
				additionalJavaScripts.forEach(script -> isMap.compareAndSet(false, script.getJavaScript().contains("highcharts/modules/map")));
			}
			HTML5ChartGenerationUtilities.INSTANCE.addAdditionalScripts(sb, additionalJavaScripts, HTML5AdditionalScripts.Position.BEFORE);

			// the boost modules are written after the additional scripts
			sb.append(JAVASCRIPT_START).append(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(BOOST_CANVAS_FALLBACK_SCRIPT)).append(JAVASCRIPT_END);
			sb.append(JAVASCRIPT_START).append(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(BOOST_SCRIPT)).append(JAVASCRIPT_END);

			// write chart JS Config
			String json = chartDescription.getChartDescription(counter);
			json = json != null ? json.replace("\\\\u", "\\u") : "";

			// The same id links the div to the chart call below it.
			String chartId = createChartID(counter);
			sb.append("<div class=\"").append(itemCSSClass).append("\" id=\"").append(chartId).append("\"></div>");
			sb.append("<script type=\"text/javascript\">");
			sb.append(JQUERY_DELAYED_FUNCTION_START);
			// Map charts need the mapChart constructor instead of chart.
			if (isMap.get()) {
				sb.append("Highcharts.mapChart('");
			} else {
				sb.append("Highcharts.chart('");
			}
			sb.append(chartId)
				.append("', ")
				.append(json)
				.append(", function(chart) {");

			// increment counter on callback event
			sb.append("solrevex_chart_ready++;");

			// DURING_CALLBACK scripts run inside the chart's ready callback, after the counter has
			// been incremented.
			HTML5ChartGenerationUtilities.INSTANCE.addAdditionalScripts(sb, additionalJavaScripts, HTML5AdditionalScripts.Position.DURING_CALLBACK);

			sb.append("}");
			sb.append(")");
			sb.append(JQUERY_DELAYED_FUNCTION_END);
			sb.append(JAVASCRIPT_END);

			HTML5ChartGenerationUtilities.INSTANCE.addAdditionalScripts(sb, additionalJavaScripts, HTML5AdditionalScripts.Position.AFTER);
		}
		// Closes the last row opened in the loop, or the only row.
		sb.append("</div>");
	}

	/**
	 * Writes the HTML footer into the given String builder.
	 *
	 * @param sb
	 * 		the String builder
	 */
	private void writeFooter(final StringBuilder sb) {
		sb.append("</body></html>");
	}

	/**
	 * Create id for chart.
	 *
	 * @param index
	 * 		index of chart
	 * @return id of chart
	 */
	private String createChartID(final int index) {
		// The index is the chart's position, so ids are unique per page. Index 2 gives
		// html5chart2.
		return "html5chart" + index;
	}

}
