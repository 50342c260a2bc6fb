package com.solrevex.charts.html5;

import static com.solrevex.charts.html5.ChartTestSupport.config;
import static com.solrevex.charts.html5.ChartTestSupport.data;
import static com.solrevex.charts.html5.ChartTestSupport.describe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.util.HTML5ChartDescriptionContainer;
import com.solrevex.tools.I18N;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HTML5HighChartsProviderTest {

	private static final HTML5ChartProvider PROVIDER = ChartTestSupport.provider();

	private static final ChartData DATA = data("name", new String[] { "n0", "n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9", "n10", "n11" },
			"kind", new String[] { "a", "b", "c", "a", "b", "c", "a", "b", "c", "a", "b", "c" },
			"from", new String[] { "f0", "f1", "f2", "f3", "f4", "f5", "f0", "f1", "f2", "f3", "f4", "f5" },
			"to", new String[] { "t0", "t1", "t2", "t3", "t4", "t0", "t1", "t2", "t3", "t4", "t0", "t1" },
			"x", new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },
			"y", new double[] { 3, 1, 4, 1, 5, 9, 2, 6, 5, 3, 5, 8 });

	@Test
	void suggestedConfigurationsGivePages() throws Exception {
		// plot type and the Highcharts type of its first series
		Map<String, String> types = new LinkedHashMap<>();
		types.put("line", "line");
		types.put("pie", "pie");
		types.put("treemap", "treemap");
		types.put("andrews_curves", "line");
		types.put("boxplot", "boxplot");
		types.put("histogram", "column");
		types.put("heatmap", "heatmap");
		types.put("sankey", "sankey");
		types.put("map_categorical", "map");
		for (Map.Entry<String, String> type : types.entrySet()) {
			ChartConfiguration config = PROVIDER.createSuggestedDefaultConfiguration(DATA, false, List.of(type.getKey()));
			assertEquals(type.getKey(), config.getPlotConfigurations().get(0).getPlotType());
			HTML5ChartDescriptionContainer container = PROVIDER.createChartDescriptionContainer(config, DATA, null);
			String page = PageCreator.INSTANCE.getPageCreator().createChartPageHTML5(container);
			String description = container.getChartDescription(0);
			assertTrue(page.contains("('html5chart0', " + description), type.getKey());
			assertEquals(type.getValue(), new ObjectMapper().readTree(description).get("series").get(0).get("type").asText(), type.getKey());
		}
		// without two numerical columns the range bounds, without one the map's value column, stay unset
		ChartData names = data("name", new String[] { "n0" });
		assertTrue(PROVIDER.createSuggestedDefaultConfiguration(names, false, List.of("arearange")).getPlotConfigurations().get(0).getAdditionalColumns().isEmpty());
		assertTrue(PROVIDER.createSuggestedDefaultConfiguration(names, false, List.of("map_choropleth")).getPlotConfigurations().get(0).getColumns().isEmpty());
	}

	@Test
	void badConfigurationsAreRejectedWithTheirKey() {
		ChartConfiguration unknownMap = config("map_choropleth", List.of("y"));
		unknownMap.getMapConfiguration().setMapKey("custom/atlantis");
		assertRejected("data_missing", config("line", List.of("y")), null);
		assertRejected("plot.no_columns", config("line", List.of()), DATA);
		assertRejected("plot.column_missing", config("line", List.of("nope")), DATA);
		assertRejected("plot.column_wrong_type", config("boxplot", List.of("kind")), DATA);
		assertRejected("plot.column_wrong_type_use_aggregation", config("line", List.of("kind")), DATA);
		assertRejected("plot.too_many_rows_use_aggregation", config("heatmap", List.of("x")), data("x", new double[2001]));
		assertRejected("plot.type_unknown", config("nonsense", List.of("y")), DATA);
		assertRejected("maps.unknown_map", unknownMap, DATA);

		ChartConfigurationException e = assertThrows(ChartConfigurationException.class,
				() -> PROVIDER.createChartDescriptionContainer(config("line", List.of("nope")), DATA, null));
		String message = I18N.getErrorMessage("chart.error." + e.getKey(), e.getArguments());
		assertEquals("The column nope of the line plot does not exist.", message);
		assertTrue(PageCreator.INSTANCE.getPageCreator().createErrorPageHTML5(message).contains(message));
	}

	private static void assertRejected(String key, ChartConfiguration config, ChartData data) {
		assertEquals(key, assertThrows(ChartConfigurationException.class, () -> PROVIDER.verifyChartConfiguration(config, data)).getKey());
	}

	@Test
	void aggregationGroupsAndAggregates() throws Exception {
		ChartConfiguration config = config("column", List.of("x"));
		ChartPlotAggregationConfiguration aggregation = config.getPlotConfigurations().get(0).getAggregationConfiguration();
		aggregation.setEnabled(true);
		aggregation.setGroupByColumns(List.of("kind"));
		aggregation.setAggregationFunction(Aggregation.AVERAGE);
		JsonNode chart = describe(config, DATA);
		JsonNode series = chart.get("series").get(0);
		assertEquals("avg(x)", series.get("name").asText());
		assertEquals("[[0.0,4.5],[1.0,5.5],[2.0,6.5]]", series.get("data").toString());
		assertEquals("[\"a\",\"b\",\"c\"]", chart.get("xAxis").get("categories").toString());
	}

	@Test
	void treemapAggregatesEachRowOnceUnderItsOwnGroup() throws Exception {
		ChartConfiguration config = config("treemap", List.of("v"), "treemap_group", "region", "treemap_name", "country", "treemap_color", "v");
		ChartPlotAggregationConfiguration aggregation = config.getPlotConfigurations().get(0).getAggregationConfiguration();
		aggregation.setEnabled(true);
		aggregation.setGroupByColumns(List.of("region", "country"));
		aggregation.setAggregationFunction(Aggregation.SUM);
		StringBuilder nodes = new StringBuilder();
		describe(config, data("region", new String[] { "", "EU", "EU" }, "country", new String[] { "FR", "FR", "FR" }, "v", new double[] { 1, 2, 3 }))
				.get("series").get(0).get("data").forEach(node -> nodes.append(node.get("name").asText()).append(node.has("parent") ? "<" + node.get("parent").asText() : "")
						.append(node.has("value") ? "=" + node.get("value").asDouble() : "").append(' '));
		// the colour column is the value column, yet each row counts once; the empty region stays a group of its own
		assertEquals("EU FR<EU=5.0  FR<=1.0 ", nodes.toString());
	}

	@Test
	void singleSeriesPointsKeepTheirValuesAndItemsStayWhole() throws Exception {
		ChartData weights = data("attribute", new String[] { "a", "b", "c" }, "weight", new double[] { 2.25, 1.235, 0.5 });
		for (String type : List.of("pie", "funnel", "item")) {
			ChartConfiguration config = config(type, List.of("weight"));
			config.getXAxisConfiguration().setColumn("attribute");
			StringBuilder values = new StringBuilder();
			describe(config, weights).get("series").get(0).get("data").forEach(point -> values.append(point.get("y")).append(' '));
			assertEquals("item".equals(type) ? "2 1 1 " : "2.25 1.235 0.5 ", values.toString(), type);
		}
	}

	@Test
	void meanLeavesOutMissingValues() {
		assertEquals(2, data("v", new double[] { 1, Double.NaN, 3 }).getColumn("v").getStatistics().getMeanValue());
	}
}
