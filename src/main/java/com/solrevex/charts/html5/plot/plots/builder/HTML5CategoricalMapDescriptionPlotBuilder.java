package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.HTML5MapPlotProvider;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Builder for the categorical map plot: every nominal value of the plot column is one colour class, written as its
 * own map series holding the areas (matched by the join column) that have this value.
 */
public class HTML5CategoricalMapDescriptionPlotBuilder extends HTML5AbstractMapDescriptionPlotBuilder {

	/** The join codes of the rows by category, the categories in first-seen order; the position is the colour class */
	private Map<String, List<String>> codesByCategory;

	private ChartDataColumn plotColumn;
	private ChartDataColumn joinColumn;

	@Override
	public void initializeBuilder(final ChartConfiguration configuration, final ChartPlotConfiguration plotConfig, final ChartData data)
			throws ChartConfigurationException {
		super.initializeBuilder(configuration, plotConfig, data);
		this.codesByCategory = new LinkedHashMap<>();
		// with no plot or no join column no rows are collected and only the map is shown
		this.plotColumn = !plotConfig.getColumns().isEmpty() ? data.getColumn(plotConfig.getColumns().get(0)) : null;
		this.joinColumn = data.getColumn(plotConfig.getAdditionalColumns().get(HTML5MapPlotProvider.PLOT_COLUMN_JOIN));
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			// rows without category or without area to match are skipped
			if (plotColumn == null || joinColumn == null || Double.isNaN(row.getValue(plotColumn)) || Double.isNaN(row.getValue(joinColumn))) {
				return;
			}
			codesByCategory.computeIfAbsent(row.getValueAsString(plotColumn), k -> new ArrayList<>()).add(row.getValueAsString(joinColumn));
		};
	}

	@Override
	public void writePlot(final JsonGenerator accumulator, final int plotIndex, final ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		try {
			// A missing setting becomes the string "null", which parses as false.
			boolean showAllAreas = Boolean.parseBoolean(String.valueOf(plotConfig.getTypeSpecificConfiguration().getValue(HTML5MapPlotProvider.KEY_SHOW_ALL_AREAS)));

			// the base series shows the areas without category, it has no legend entry
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());
			accumulator.writeFieldName("name");
			accumulator.writeString("");
			accumulator.writeFieldName("showInLegend");
			accumulator.writeBoolean(false);
			accumulator.writeFieldName("enableMouseTracking");
			accumulator.writeBoolean(false);
			accumulator.writeFieldName("allAreas");
			accumulator.writeBoolean(showAllAreas);
			if (ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getStyleConfiguration().getMissingColor())) {
				accumulator.writeFieldName("nullColor");
				accumulator.writeString(plotConfig.getStyleConfiguration().getMissingColor());
			}
			accumulator.writeFieldName("borderWidth");
			accumulator.writeNumber(chartConfig.getMapConfiguration().getBorderWidth());
			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			accumulator.writeEndArray();
			if (showAllAreas) {
				writeMapLinesAndPoints(accumulator);
			}

			int classIndex = 0;
			for (Map.Entry<String, List<String>> category : codesByCategory.entrySet()) {
				// every class closes the open series and starts its own, the caller closes the last one
				accumulator.writeEndObject();
				accumulator.writeStartObject();
				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());
				accumulator.writeFieldName("name");
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, category.getKey());
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(category.getKey());
				accumulator.writeFieldName("allAreas");
				accumulator.writeBoolean(false);
				accumulator.writeFieldName("nullInteraction");
				accumulator.writeBoolean(true);
				accumulator.writeFieldName("borderWidth");
				accumulator.writeNumber(chartConfig.getMapConfiguration().getBorderWidth());
				writeJoinBy(accumulator);

				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				int i = 0;
				for (String code : category.getValue()) {
					accumulator.writeStartObject();
					accumulator.writeFieldName("code");
					accumulator.writeString(code);
					accumulator.writeFieldName("value");
					accumulator.writeNumber(classIndex);
					accumulator.writeEndObject();
					checkProgressMonitor(progressMonitor, i++, 1, 1);
				}
				accumulator.writeEndArray();

				// the class index gives the colour of the class
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(), plotConfig, plotIndex, classIndex);
				accumulator.writeFieldName("tooltip");
				accumulator.writeStartObject();
				accumulator.writeFieldName("headerFormat");
				accumulator.writeString("<b>{point.key}</b><br/>");
				accumulator.writeFieldName("pointFormat");
				accumulator.writeString(plotColumn.getName() + ": {series.name}");
				accumulator.writeEndObject();
				accumulator.writeFieldName("turboThreshold");
				accumulator.writeNumber(0);
				classIndex++;
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	/**
	 * Writes how the data is matched to the map areas: the join column's code against the area name or the map's join
	 * key.
	 */
	private void writeJoinBy(JsonGenerator accumulator) throws IOException {
		accumulator.writeFieldName("joinBy");
		Object joinKeySetting = plotConfig.getTypeSpecificConfiguration().getValue(HTML5MapPlotProvider.MAP_JOIN_KEY);
		// like the choropleth map: "name" (also when not set) joins on the area name, anything else on the map's key
		boolean byName = joinKeySetting == null || HTML5MapPlotProvider.JOIN_KEY_NAME.equals(String.valueOf(joinKeySetting));
		accumulator.writeStartArray();
		accumulator.writeString(byName ? HTML5MapPlotProvider.JOIN_KEY_NAME : html5Map.getJoinKey());
		accumulator.writeString("code");
		accumulator.writeEndArray();
	}

	@Override
	protected String getHighChartsType() {
		return "map";
	}
}
