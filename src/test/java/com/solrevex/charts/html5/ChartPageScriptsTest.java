package com.solrevex.charts.html5;

import static com.solrevex.charts.html5.ChartTestSupport.config;
import static com.solrevex.charts.html5.ChartTestSupport.data;
import static com.solrevex.charts.html5.ChartTestSupport.provider;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

class ChartPageScriptsTest {

	private static String page(ChartConfiguration config, ChartData data) throws Exception {
		return PageCreator.INSTANCE.getPageCreator().createChartPageHTML5(provider().createChartDescriptionContainer(config, data, null));
	}

	private static String resource(String path) throws Exception {
		try (InputStream in = ChartPageScriptsTest.class.getResourceAsStream("/com/solrevex/charts/resources/html5/" + path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void scatterPageInlinesHighchartsAndTheClickPlugin() throws Exception {
		ChartConfiguration config = config("scatter", List.of("y"));
		config.getXAxisConfiguration().setColumn("x");
		String page = page(config, data("x", new double[] { 1, 2, 3 }, "y", new double[] { 3, 1, 2 }));

		String highcharts = resource("highcharts/highcharts.js");
		assertTrue(highcharts.contains("Highcharts JS v"), "Highcharts' own build");
		int library = page.indexOf(highcharts);
		int click = page.indexOf(resource("highcharts/plugins/event-click.js"));
		int chart = page.indexOf("Highcharts.chart('html5chart0', ");
		assertTrue(0 < library && library < click && click < chart, library + " " + click + " " + chart);
	}

	@Test
	void pointMapPageHoldsItsMapAndDrawsAMapChart() throws Exception {
		ChartConfiguration config = config("map_point", List.of(), "map_lat_column", "lat", "map_lon_column", "lon");
		config.getMapConfiguration().setMapKey("countries/de/de-all");
		String page = page(config, data("lat", new double[] { 52.5, 48.1 }, "lon", new double[] { 13.4, 11.6 }));

		assertTrue(page.contains("Highcharts.maps[\"countries/de/de-all\"] = {"));
		assertTrue(page.contains("Highcharts.mapChart('html5chart0', "));
	}
}
