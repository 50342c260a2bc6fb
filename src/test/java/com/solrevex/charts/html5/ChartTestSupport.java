package com.solrevex.charts.html5;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.HTML5MapRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chart data, configurations and descriptions for the engine's tests, with the provider and maps registered as the plug-in's start does. */
public final class ChartTestSupport {

	private ChartTestSupport() {
	}

	public static HTML5ChartProvider provider() {
		if (HTML5ChartRegistry.INSTANCE.getChartProvider() == null) {
			HTML5ChartRegistry.INSTANCE.registerChartProvider(new HTML5HighChartsProvider());
		}
		// other test classes may have registered the provider without the maps; registering them again adds nothing
		HTML5MapRegistry.init();
		return HTML5ChartRegistry.INSTANCE.getChartProvider();
	}

	/** Pairs of column name and values: a double[] gives a numerical column, a String[] a nominal one. */
	public static ChartData data(Object... namesAndValues) {
		List<ChartDataColumnSimple> columns = new ArrayList<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String name = (String) namesAndValues[i];
			Object values = namesAndValues[i + 1];
			columns.add(values instanceof double[] ? new ChartDataColumnSimpleNumerical(name, (double[]) values, false)
					: new ChartDataColumnSimpleNominal(name, Arrays.asList((String[]) values), false));
		}
		return new AbstractChartDataSimple(columns, null, null) {

			@Override
			public String getName() {
				return "Test data";
			}

			@Override
			public String getSource() {
				return null;
			}
		};
	}

	/** A configuration with one plot of the type on the columns; additional columns as pairs of key and column. */
	public static ChartConfiguration config(String plotType, List<String> columns, String... additionalColumns) {
		ChartConfiguration config = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
		ChartPlotConfiguration plot = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(plotType);
		plot.setColumns(columns);
		Map<String, String> additional = new HashMap<>();
		for (int i = 0; i < additionalColumns.length; i += 2) {
			additional.put(additionalColumns[i], additionalColumns[i + 1]);
		}
		plot.setAdditionalColumns(additional);
		config.setPlotConfigurations(List.of(plot));
		return config;
	}

	/** The first chart description the provider creates, parsed. */
	public static JsonNode describe(ChartConfiguration config, ChartData data) throws Exception {
		return new ObjectMapper().readTree(provider().createChartDescriptionContainer(config, data, null).getChartDescription(0));
	}
}
