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
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Builder for parallel coordinates chart plots.
 */
public class HTML5ParallelCoordinatesChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/**
	 * Protected so subclasses can reuse the collected columns and values.
	 */
	protected ChartConfiguration chartConfig;
	protected ChartPlotConfiguration plotConfig;
	protected Map<String, List<List<Double>>> values;
	protected ChartDataColumn colorColumn;
	protected List<ChartDataColumn> coordinateColumns;
	protected int rowCounter;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.values = new LinkedHashMap<>();
		this.coordinateColumns = new ArrayList<>();
		this.colorColumn = null;
		this.rowCounter = 0;

		// collect numerical coordinate columns
		List<ChartDataColumn> columnList = new ArrayList<>();
		// Columns that are missing or not numerical are dropped silently. The remaining columns
		// keep their configured order, which defines the coordinate order.
		for (String colName : plotConfig.getColumns()) {
			ChartDataColumn column = data.getColumn(colName);
			if (column != null && column.isNumerical()) {
				columnList.add(column);
			}
		}
		coordinateColumns = columnList;
		// An empty list gets its own message. Exactly one numerical column is rejected below,
		// since a line needs at least two coordinates.
		if (coordinateColumns.isEmpty()) {
			throw new ChartConfigurationException("parallel_coordinates.num_cols");
		}

		if (coordinateColumns.size() < 2) {
			throw new ChartConfigurationException("parallel_coordinates.two_num_cols");
		}

		// check if colorCol was selected and that it is not empty
		String colorColName = plotConfig.getAdditionalColumns().get("group");
		// The grouping column is read from the "group" key but reported with the color error
		// message.
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			this.colorColumn = data.getColumn(colorColName);
			if (this.colorColumn == null) {
				throw new ChartConfigurationException("column_missing.color", colorColName);
			}
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			rowCounter++;
			List<List<Double>> list;

			if (colorColumn != null) {
				// A missing group value drops the whole row, so it appears in no series.
				if (Double.isNaN(row.getValue(colorColumn))) {
					// skip rows with a missing group value
					return;
				}
				list = values.computeIfAbsent(row.getValueAsString(colorColumn), v -> new ArrayList<>());
			} else {
				// Without a group column, every row goes into one list under a localized label.
				list = values.computeIfAbsent(I18N.getGUILabel("persistent_charts.chart.series.label"), v -> new ArrayList<>());
			}

			// gather every coordinate value of this row into one list
			List<Double> innerList = new ArrayList<>(coordinateColumns.size());
			for (ChartDataColumn column : coordinateColumns) {
				innerList.add(row.getValue(column));
			}

			list.add(innerList);
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			int counter = 0;
			// Every row becomes its own line series. Within a group, all rows after the first are
			// linked to the series before them, so a group shares one legend entry and toggles as
			// one.
			for (Map.Entry<String, List<List<Double>>> entry : values.entrySet()) {
				// each draw of a line is represented as one linked series of the main series (for the selected color column Category)
				int innerCounter = 0;
				for (List<Double> list : entry.getValue()) {
					// write a series for each inner list
					if (counter > 0 || innerCounter > 0) {
						accumulator.writeEndObject();
						accumulator.writeStartObject();
					}

					// let this series be a linked one if it is not the first of the list (since every inner series is a series itself)
					if (innerCounter > 0) {
						accumulator.writeFieldName("linkedTo");
						accumulator.writeString(":previous");
					}

					// write series name and full key
					accumulator.writeFieldName("type");
					accumulator.writeString(getHighChartsType());

					accumulator.writeFieldName("name");
					// With a group column, all lines in a group share the group name. Without one,
					// a 1-based row number is appended, e.g. "<label> 3" for the third row.
					String seriesName = entry.getKey() + (colorColumn != null ? "" : " " + (innerCounter + 1));
					HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, seriesName, 30);

					// writing full key
					accumulator.writeFieldName("fullkey");
					accumulator.writeString(seriesName);

					// Color is picked by the group counter, so all lines of one group share a
					// color.
					HTML5ChartGenerationUtilities.INSTANCE.writeColor(accumulator, plotConfig.getStyleConfiguration(), plotIndex, counter);

					HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);

					// custom tooltips
					writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());

					// begin data array
					accumulator.writeFieldName("data");
					accumulator.writeStartArray();
					writeInnerDataArray(accumulator, list, progressMonitor);
					accumulator.writeEndArray();

					innerCounter++;
				}
				counter++;
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}

	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("line");
			accumulator.writeStartObject();

			// write style configuration
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(), plotConfig, 0, 0);

			// disable animation
			accumulator.writeFieldName("animation");
			accumulator.writeBoolean(false);

			// disabling series in legend
			if (colorColumn == null) {
				// only show in legend if a color/group column is selected since there will be a series for every row otherwise
				accumulator.writeFieldName("showInLegend");
				accumulator.writeBoolean(false);
			}

			// no hovering on series
			accumulator.writeFieldName("marker");
			accumulator.writeStartObject();
			accumulator.writeFieldName("enabled");
			accumulator.writeBoolean(false);
			accumulator.writeFieldName("states");
			accumulator.writeStartObject();
			accumulator.writeFieldName("hover");
			accumulator.writeStartObject();
			accumulator.writeFieldName("enabled");
			accumulator.writeBoolean(false);
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			accumulator.writeEndObject();

			// disable shadow
			accumulator.writeFieldName("shadow");
			accumulator.writeBoolean(false);


			// a turbo threshold of 0 removes the limit for large data
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(0);

			// write additional plot options
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writeXAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// set column names as categories
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, plotConfig.getColumns());
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, plotConfig.getPlotType());
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		return RegularAxisType.CATEGORY;
	}

	@Override
	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
	}

	@Override
	public String getXAxisDescription() {
		// do not put any description on x axis
		return null;
	}

	@Override
	public String getYAxisDescription() {
		// do not put any description on y axis
		return null;
	}

	@Override
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Collections.emptyList();
	}

	@Override
	protected String getHighChartsType() {
		return "line";
	}

	protected void writeInnerDataArray(JsonGenerator accumulator, List<Double> yValues, ChartProgressMonitor progressMonitor) throws ChartGenerationException, IOException {
		// The progress position restarts for each row and counts up to the number of coordinate
		// columns.
		int i = 0;
		for (Double value : yValues) {
			// write y value
			HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value);

			// mark progress and check if plot generation was aborted
			checkProgressMonitor(progressMonitor, i++, 1, coordinateColumns.size());
		}
	}

	protected void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		// write pointFormat with tooltip configuration options
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		accumulator.writeFieldName("headerFormat");
		// An empty header format leaves out the tooltip header line above the point content.
		accumulator.writeString("");

		// write default plot tooltip content
		writePlotTooltipDefaults(accumulator, chartConfig, tooltipConfig, false);

		accumulator.writeEndObject();
	}

}
