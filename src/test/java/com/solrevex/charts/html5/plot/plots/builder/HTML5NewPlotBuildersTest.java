package com.solrevex.charts.html5.plot.plots.builder;

import static com.solrevex.charts.html5.ChartTestSupport.config;
import static com.solrevex.charts.html5.ChartTestSupport.data;
import static com.solrevex.charts.html5.ChartTestSupport.describe;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.AggregationSortingSource;
import com.solrevex.charts.configuration.common.SortingDirection;
import org.junit.jupiter.api.Test;

import java.util.List;

/** The numbers the boxplot, histogram, heatmap and categorical map builders write, through the provider. */
class HTML5NewPlotBuildersTest {

	@Test
	void boxplotQuartilesAndOutliersPerGroup() throws Exception {
		JsonNode chart = describe(config("boxplot", List.of("v"), "group", "g"),
				data("v", new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 100, 5, 5 },
						"g", new String[] { "a", "a", "a", "a", "a", "a", "a", "a", "a", "a", "b", "b" }));
		// the box reaches to the most extreme values that are no outliers, 100 lies above q3 + 1.5 * (q3 - q1)
		assertEquals("[[1.0,2.75,5.5,8.25,9.0],[5.0,5.0,5.0,5.0,5.0]]", chart.get("series").get(0).get("data").toString());
		assertEquals("[[0.0,100.0]]", chart.get("series").get(1).get("data").toString());
		assertEquals("[\"a\",\"b\"]", chart.get("xAxis").get("categories").toString());
	}

	@Test
	void histogramCountsEqualBins() throws Exception {
		ChartConfiguration config = config("histogram", List.of("v"));
		config.getPlotConfigurations().get(0).getTypeSpecificConfiguration().setValue("histogram_bin_number", 5);
		JsonNode series = describe(config, data("v", new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, Double.NaN })).get("series").get(0);
		// bins of width 2 from 0 to 10, the last one includes 10; the missing value is in none
		assertEquals("[[1.0,2],[3.0,2],[5.0,2],[7.0,2],[9.0,3]]", series.get("data").toString());
		assertEquals(2.0, series.get("pointRange").asDouble());
	}

	@Test
	void heatmapAggregatesCellsOfTwoGroups() throws Exception {
		ChartConfiguration config = config("heatmap", List.of("v"));
		ChartPlotAggregationConfiguration aggregation = config.getPlotConfigurations().get(0).getAggregationConfiguration();
		aggregation.setEnabled(true);
		aggregation.setAggregationFunction(Aggregation.SUM);
		aggregation.setGroupByColumns(List.of("row", "col"));
		aggregation.setSortingSource(AggregationSortingSource.GROUP_BY_COLUMN);
		aggregation.setSortingDirection(SortingDirection.ASCENDING);
		JsonNode chart = describe(config, data("v", new double[] { 1, 2, 3, 4, 6 },
				"row", new String[] { "r2", "r1", "r2", "r2", "r1" }, "col", new String[] { "c2", "c1", "c1", "c2", "c2" }));
		// [x, y, value] with x from the first grouping and y from the second, both sorted by name
		assertEquals("[[0.0,0.0,2.0],[1.0,0.0,3.0],[1.0,1.0,5.0],[0.0,1.0,6.0]]", chart.get("series").get(0).get("data").toString());
		assertEquals("[\"r1\",\"r2\"]", chart.get("xAxis").get("categories").toString());
		assertEquals("[\"c1\",\"c2\"]", chart.get("yAxis").get(0).get("categories").toString());
	}

	@Test
	void categoricalMapHasOneColourClassPerValue() throws Exception {
		JsonNode series = describe(config("map_categorical", List.of("party"), "map_join_column", "country"),
				data("party", new String[] { "red", "blue", "red" }, "country", new String[] { "Germany", "France", "Spain" })).get("series");
		// a base series without data, then one series per value with its areas and its own colour
		assertEquals(3, series.size());
		assertEquals("red", series.get(1).get("name").asText());
		assertEquals("[{\"code\":\"Germany\",\"value\":0},{\"code\":\"Spain\",\"value\":0}]", series.get(1).get("data").toString());
		assertEquals("blue", series.get(2).get("name").asText());
		assertEquals("[{\"code\":\"France\",\"value\":1}]", series.get(2).get("data").toString());
		assertEquals("[\"name\",\"code\"]", series.get(2).get("joinBy").toString());
		assertEquals("#90ed7d", series.get(2).get("color").asText());
	}
}
