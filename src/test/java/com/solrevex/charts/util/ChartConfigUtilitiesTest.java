package com.solrevex.charts.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.solrevex.charts.configuration.ChartColorBinConfiguration;
import com.solrevex.charts.configuration.ChartColorStopConfiguration;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelFilterConfiguration;
import com.solrevex.charts.configuration.common.FilterOperator;
import com.solrevex.charts.configuration.impl.ChartColorStopConfigurationObject;
import org.junit.jupiter.api.Test;

import java.util.List;

class ChartConfigUtilitiesTest {

	@Test
	void exportImportAndCopyKeepEveryValue() throws Exception {
		ChartConfigUtilities utilities = ChartConfigUtilities.INSTANCE;
		ChartConfiguration config = utilities.createEmptyChartConfiguration();
		config.getXAxisConfiguration().setColumn("age");
		config.getXAxisConfiguration().setMinValue(-2.5);
		config.getXAxisConfiguration().setMaxValue(40d);
		config.getXAxisConfiguration().getStyleConfiguration().getLabelConfiguration().setLabelInterval(3);
		config.getXAxisConfiguration().getStyleConfiguration().getLabelConfiguration().setFormat("{value} y");
		config.getXAxisConfiguration().getStyleConfiguration().getTitleStyle().setFontSize(17);
		config.getXAxisConfiguration().getStyleConfiguration().getTitleStyle().setItalic(true);
		config.getTitleConfiguration().getTitleStyle().setColor("#112233");
		config.getTitleConfiguration().getTitleStyle().setBold(true);
		config.getGeneralConfiguration().getStyle().setBackgroundColor("#abcdef");
		config.getGeneralConfiguration().getStyle().setPlotBackgroundColor("#fedcba");
		ChartColorBinConfiguration bin = utilities.createColorBin();
		bin.setName("low");
		bin.setFrom(1d);
		bin.setTo(2d);
		bin.setColor("#010203");
		List<ChartColorBinConfiguration> bins = config.getColorAxisConfiguration().getColorBins();
		bins.add(bin);
		config.getColorAxisConfiguration().setColorBins(bins);
		List<ChartColorStopConfiguration> stops = List.of(new ChartColorStopConfigurationObject(0.8, "#ffffff"),
				new ChartColorStopConfigurationObject(0.2, "#000000"));
		config.getColorAxisConfiguration().setColorStops(stops);
		ChartPlotConfiguration plot = utilities.createEmptyPlotConfiguration("scatter");
		plot.getTypeSpecificConfiguration().setValue("jitter_amount", 5);
		ChartPlotDataLabelFilterConfiguration filter = plot.getStyleConfiguration().getDataLabelConfiguration().getFilter();
		filter.setEnabled(true);
		filter.setFilterOperator(FilterOperator.LESS_EQUALS);
		filter.setFilterProperty("y");
		filter.setFilterValue("7");
		config.setPlotConfigurations(List.of(plot));

		ChartConfiguration imported = utilities.createConfigurationFromJson(utilities.createJsonFromConfiguration(config, true));
		ChartConfiguration copy = utilities.createDeepCopy(config);

		for (ChartConfiguration result : List.of(imported, copy)) {
			assertEquals(config, result);
			assertNotSame(config, result);
			assertEquals("age", result.getXAxisConfiguration().getColumn());
			assertEquals(3, result.getXAxisConfiguration().getStyleConfiguration().getLabelConfiguration().getLabelInterval());
			assertEquals(17, result.getXAxisConfiguration().getStyleConfiguration().getTitleStyle().getFontSize());
			assertEquals("#fedcba", result.getGeneralConfiguration().getStyle().getPlotBackgroundColor());
			assertEquals(3, result.getColorAxisConfiguration().getColorBins().size());
			assertEquals(bin, result.getColorAxisConfiguration().getColorBins().get(2));
			assertEquals(List.of(stops.get(1), stops.get(0)), result.getColorAxisConfiguration().getColorStops());
			ChartPlotConfiguration resultPlot = result.getPlotConfigurations().get(0);
			assertEquals(5, resultPlot.getTypeSpecificConfiguration().getValue("jitter_amount"));
			assertEquals(filter, resultPlot.getStyleConfiguration().getDataLabelConfiguration().getFilter());
		}
	}
}
