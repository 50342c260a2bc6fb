/*
 * Builds the JSON for a Highcharts 3D scatter plot from chart rows. initializeBuilder resets all
 * state, resolves the X, Y, Z and color columns from the configuration, and rejects Z columns of
 * mixed types. The row consumer then turns each row into one point per active Z column and groups
 * the points into series held in scatterValues. It also fills category lists for nominal axes and
 * tracks the numeric color range. Later, writePlot, the axis writers and writeColorAxis emit those
 * collected series, categories and color bounds, so they must run after all rows have been
 * consumed.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.Scatter3DValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Specific implementation of a plot builder for the 3D scatter chart using the Highcharts library.
 *
 */
public class HTML5Scatter3DChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String SCATTER3D_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/highcharts-3d.js";
	private static final String ROTATION_3D_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/3d-mouse-rotation.js";
	private static final String HEATMAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/heatmap.js";
	private static final String SCATTER3D_NUMERICAL_COLOR_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/numerical-color-scatter3d.js";


	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	/**
	 * Series name to points; the LinkedHashMap keeps series in the order their keys first appeared
	 * in the rows, which is the order writePlot emits them.
	 */
	private Map<String, List<Scatter3DValues>> scatterValues;

	private ChartDataColumn xColumn;
	private ChartDataColumn yColumn;
	private List<ChartDataColumn> zColumns;
	/**
	 * Distinct nominal values per axis in order of first appearance; a value's list index is the
	 * coordinate stored on its points.
	 */
	private List<String> xCategories;
	private List<String> yCategories;
	private List<String> zCategories;
	private ChartDataColumn colorColumn;
	private boolean hasNominalColorColumn;

	/**
	 * Zero-based index of the current row, used as the X or Y coordinate when that axis has no
	 * column; incremented once per row, not once per Z column.
	 */
	private long rowCounter;

	/**
	 * Running minimum and maximum of numeric color values, used as color axis bounds when the
	 * configuration gives none.
	 */
	private NumericAggregationFunction colorMin;
	private NumericAggregationFunction colorMax;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data) throws ChartConfigurationException {
		// Every field is reassigned here, so a builder instance can be initialized again without
		// carrying over points, categories or color bounds from a previous run.
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.scatterValues = new LinkedHashMap<>();
		this.zColumns = new ArrayList<>();
		this.rowCounter = 0;
		this.xColumn = null;
		this.yColumn = null;
		this.colorColumn = null;
		this.xCategories = new ArrayList<>();
		this.yCategories = new ArrayList<>();
		this.zCategories = new ArrayList<>();
		this.colorMin = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MINIMUM, null);
		this.colorMax = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MAXIMUM, null);

		String colorColName = plotConfig.getAdditionalColumns().get("color");
		// A configured color column name that is not in the data fails fast instead of silently
		// producing an uncolored chart.
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName) && data.getColumn(colorColName) == null) {
			throw new ChartConfigurationException("column_missing.color", colorColName);
		}
		this.colorColumn = data.getColumn(colorColName);

		String yColName = plotConfig.getAdditionalColumns().get("3d_y_axis_column");
		if (ChartConfigUtilities.INSTANCE.isValueSet(yColName)) {
			if (data.getColumn(yColName) == null) {
				throw new ChartConfigurationException("column_missing.scatter3d.y", yColName);
			}
		}
		if (yColName != null) {
			this.yColumn = data.getColumn(yColName);
		}

		if (ChartConfigUtilities.INSTANCE.isXAxisColumnSet(chartConfig)) {
			this.xColumn = data.getColumn(this.chartConfig.getXAxisConfiguration().getColumn());
		}
		// Date-time color columns are grouped like nominal ones: each distinct value becomes its
		// own series rather than a position on a color axis.
		this.hasNominalColorColumn = this.colorColumn != null && (this.colorColumn.isNominal() || this.colorColumn.isDateTime());

		List<ChartDataColumn> listZCols = new ArrayList<>();
		DataType firstDataType = null;
		String firstDataTypeColName = null;
		// All Z columns must share the type of the first one, e.g. a numerical first column
		// followed by a nominal one raises column_wrong_type.mix naming both columns; this keeps
		// the single Z axis type and the tooltip format derived from the first column valid for
		// all of them.
		for (String zColumnName : plotConfig.getColumns()) {
			ChartDataColumn column = data.getColumn(zColumnName);

			if (firstDataType == null) {
				if (column.isNominal()) {
					firstDataType = DataType.NOMINAL;
				} else if (column.isNumerical()) {
					firstDataType = DataType.NUMERICAL;
				} else {
					firstDataType = DataType.DATE_TIME;
				}
				firstDataTypeColName = zColumnName;
			}

			if (column.getDataType() != firstDataType) {
				throw new ChartConfigurationException("column_wrong_type.mix", firstDataTypeColName, zColumnName);
			}

			listZCols.add(column);
		}
		// With a color column, only the first Z column is plotted, because the series are then
		// keyed by color and extra Z columns would be merged into the same series.
		this.zColumns = this.colorColumn != null ? Collections.singletonList(listZCols.get(0)) : listZCols;
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		// Each row yields one point per active Z column; points of the same row share X and Y,
		// differing only in Z and series.
		return row -> {
			// extract the nominals for X and y
			int nominalXIndex = -1;
			if (this.xColumn != null && this.xColumn.isNominal()) {
				String nominalValue = row.getValueAsString(this.xColumn);
				// Nominal values map to category indexes by first appearance, e.g. rows with "a",
				// "b", "a" get X indexes 0, 1, 0 and xCategories becomes [a, b].
				nominalXIndex = this.xCategories.indexOf(nominalValue);
				if (nominalXIndex == -1) {
					this.xCategories.add(nominalValue);
					nominalXIndex = this.xCategories.size() - 1;
				}
			}
			int nominalYIndex = -1;
			if (this.yColumn != null && this.yColumn.isNominal()) {
				String nominalValue = row.getValueAsString(this.yColumn);
				nominalYIndex = this.yCategories.indexOf(nominalValue);
				if (nominalYIndex == -1) {
					this.yCategories.add(nominalValue);
					nominalYIndex = this.yCategories.size() - 1;
				}
			}
			// going over all of the z columns
			for (ChartDataColumn zCol : this.zColumns) {
				List<Scatter3DValues> list;
				if (this.colorColumn != null) {
					// Series key: the row's color value for a nominal or date-time color column,
					// the color column's name for a numeric one (one single series), or else the Z
					// column's name (one series per Z column).
					list = this.scatterValues.computeIfAbsent(this.hasNominalColorColumn ? row.getValueAsString(this.colorColumn) : this.colorColumn.getName(), k -> new ArrayList<>());
				} else {
					list = this.scatterValues.computeIfAbsent(zCol.getName(), k -> new ArrayList<>());
				}
				Scatter3DValues value = new Scatter3DValues();
				if (this.xColumn != null) {
					if (this.xColumn.isNominal()) {
						value.setX(nominalXIndex);
					} else {
						value.setX(row.getValue(this.xColumn));
					}
				} else {
					// Without an X column, points are spaced by row order, so the third row gets X
					// = 2.
					value.setX(this.rowCounter);
				}
				if (this.yColumn != null) {
					if (this.yColumn.isNominal()) {
						value.setY(nominalYIndex);
					} else {
						value.setY(row.getValue(this.yColumn));
					}
				} else {
					value.setY(this.rowCounter);
				}
				// in case we have a nominal z-axis we need to extract the value index to write the index to the scatter values
				if (zCol.isNominal()) {
					String nominalValue = row.getValueAsString(zCol);
					int nominalZIndex = this.zCategories.indexOf(nominalValue);
					if (nominalZIndex == -1) {
						this.zCategories.add(nominalValue);
						nominalZIndex = this.zCategories.size() - 1;
					}
					value.setZ(nominalZIndex);
				} else {
					value.setZ(row.getValue(zCol));
				}
				// Only numeric colors are stored per point; nominal colors are already expressed
				// by the series the point went into.
				if (this.colorColumn != null && !this.hasNominalColorColumn) {
					double colVal = row.getValue(this.colorColumn);
					value.setColorValue(colVal);
					this.colorMin.accept(colVal);
					this.colorMax.accept(colVal);
				}
				list.add(value);
			}
			// Incremented after all Z columns so every point of this row gets the same fallback
			// coordinate.
			this.rowCounter++;
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		// The first series is written into an object the caller has already opened, and the last
		// one is left open; each later series closes the previous object and opens a new one, so
		// the caller must wrap this call in a start and end object.
		try {
			int counter = 0;
			for (Map.Entry<String, List<Scatter3DValues>> series : this.scatterValues.entrySet()) {
				if (counter > 0) {
					accumulator.writeEndObject();
					accumulator.writeStartObject();
				}
				accumulator.writeFieldName("name");
				// The display name is cut to 30 characters, while fullkey keeps the untruncated
				// series key.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, series.getKey(), 30);
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(series.getKey());
				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());
				accumulator.writeFieldName("turboThreshold"); // increase turbo threshold above 1k points
				accumulator.writeNumber(0);
				// counter is the series index within this plot and is passed on so each series can
				// get its own style.
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, this.plotConfig.getStyleConfiguration(), this.plotConfig, plotIndex, counter);
				HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, this.chartConfig, this.plotConfig);
				writeCustomTooltip(accumulator, this.plotConfig.getTooltipConfiguration());
				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				List<Scatter3DValues> scatterValuesList = series.getValue();
				// first sort to make x values more reasonable
				scatterValuesList.sort(Comparator.comparingDouble(Scatter3DValues::getX));

				int i = 0;
				for (Scatter3DValues val : scatterValuesList) {
					accumulator.writeStartObject();
					accumulator.writeFieldName("x");
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getX());
					accumulator.writeFieldName("y");
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getY());
					accumulator.writeFieldName("z");
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getZ());
					if (this.colorColumn != null && !this.hasNominalColorColumn) {
						// Carries the numeric color value that writeColorAxis bounds with its min
						// and max.
						accumulator.writeFieldName("sGC");
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getColorValue());
					}
					accumulator.writeEndObject();
					// i counts points within the current series and restarts at zero for each
					// series.
					checkProgressMonitor(progressMonitor, i++, 1, this.zColumns.size());
				}
				accumulator.writeEndArray();
				counter++;
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, this.plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// The plot options key is the same type string used as each series' type, so these
			// options apply to all of this builder's series.
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, this.plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, this.plotConfig.getPlotType());
		}
	}

	@Override
	public void writeXAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		// Categories exist only when the axis column is nominal; otherwise the list is empty and
		// nothing is written.
		writeCategories(accumulator, this.xCategories);
	}

	@Override
	public void writeYAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		writeCategories(accumulator, this.yCategories);
	}

	@Override
	public void writeZAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		writeCategories(accumulator, this.zCategories);
	}

	@Override
	public void writeColorAxis(JsonGenerator accumulator) throws ChartGenerationException {
		// Nothing is written without a numeric color column, matching the absence of sGC values in
		// that case.
		if (this.colorColumn != null && !this.hasNominalColorColumn) {
			try {
				accumulator.writeFieldName("min");
				// A configured bound overrides the data-derived one, e.g. with no configured
				// minimum and color values 2, 7, 5, min is 2; a configured max of 10 replaces the
				// observed 7.
				if (this.chartConfig.getColorAxisConfiguration().getMinValue() != null) {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, this.chartConfig.getColorAxisConfiguration().getMinValue());
				} else {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, this.colorMin.getValue());
				}
				accumulator.writeFieldName("max");
				if (this.chartConfig.getColorAxisConfiguration().getMaxValue() != null) {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, this.chartConfig.getColorAxisConfiguration().getMaxValue());
				} else {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, this.colorMax.getValue());
				}
				accumulator.writeFieldName("gridLineWidth");
				accumulator.writeNumber(0);
			} catch (IOException e) {
				throw new ChartGenerationException("generation_failure.write.color_axis", e, this.plotConfig.getPlotType());
			}
		}
	}

	@Override
	public RegularAxisType getXAxisType() {
		// A missing X column falls back to a linear axis, which suits the row-index coordinates
		// used in that case.
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(this.xColumn).orElse(RegularAxisType.LINEAR_AUTO);
	}

	@Override
	public RegularAxisType getYAxisType() {
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(this.yColumn).orElse(RegularAxisType.LINEAR_AUTO);
	}

	@Override
	public RegularAxisType getZAxisType() {
		// Only the first Z column is consulted; initializeBuilder rejects mixed Z types, so it
		// stands for all of them.
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(this.zColumns.get(0)).orElse(RegularAxisType.LINEAR_AUTO);
	}

	@Override
	public String getXAxisDescription() {
		return this.xColumn != null ? this.xColumn.getName() : null;
	}

	@Override
	public String getYAxisDescription() {
		return this.yColumn != null ? this.yColumn.getName() : null;
	}

	@Override
	public String getZAxisDescription() {
		return HTML5ChartGenerationUtilities.INSTANCE.getAxisDescriptionForColumns(this.zColumns);
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// The 3D core script and the rotation script are always loaded; the heatmap and numerical
		// color scripts are added for a numeric color column, and hover highlighting is loaded
		// otherwise.
		List<HTML5AdditionalScripts> scripts = new ArrayList<>();
		scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(SCATTER3D_RESOURCE)));
		if (this.colorColumn != null && !this.hasNominalColorColumn) {
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HEATMAP_JS_RESOURCE)));
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(SCATTER3D_NUMERICAL_COLOR_RESOURCE)));
		} else {
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources("/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
		}
		// Position.AFTER places the rotation script after the other scripts.
		scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(ROTATION_3D_RESOURCE), HTML5AdditionalScripts.Position.AFTER));
		return scripts;
	}

	@Override
	protected String getHighChartsType() {
		// The configured plot type string is passed straight through as the Highcharts series and
		// options type.
		return this.plotConfig.getPlotType();
	}

	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		// Each tooltip setting comes from the plot first and falls back to the chart-wide tooltip
		// configuration.
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals()).orElse(this.chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), this.chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), this.chartConfig.getTooltipConfiguration().getValueSuffix());
		String pointX;
		String pointY;
		String pointZ;
		// Builds Highcharts format placeholders per axis; with 2 decimals, prefix "$" and a
		// numeric X column, X becomes "${point.x:,.2f}" plus the suffix. A nominal X column shows
		// {point.category} without prefix or suffix, and an absent one shows the row index.
		if (valueDecimals != null) {
			if (this.xColumn != null && this.xColumn.isNumerical()) {
				pointX = prefix + "{point.x:,." + valueDecimals + "f}" + suffix;
			} else {
				pointX = this.xColumn != null ? "{point.category}" : "{point.x:,f}";
			}
			if (this.yColumn != null && this.yColumn.isNumerical()) {
				pointY = prefix + "{point.y:,." + valueDecimals + "f}" + suffix;
			} else {
				// For non-numeric Y and Z the placeholder omits the thousands separator, since
				// those coordinates are category indexes or fallback row numbers.
				pointY = prefix + "{point.y:." + valueDecimals + "f}" + suffix;
			}
			if (this.zColumns.get(0).isNumerical()) {
				pointZ = prefix + "{point.z:,." + valueDecimals + "f}" + suffix;
			} else {
				pointZ = prefix + "{point.z:." + valueDecimals + "f}" + suffix;
			}
		} else {
			if (this.xColumn != null && this.xColumn.isNumerical()) {
				pointX = prefix + "{point.x}" + suffix;
			} else {
				pointX = this.xColumn != null ? "{point.category}" : "{point.x}";
			}
			if (this.yColumn != null && this.yColumn.isNumerical()) {
				pointY = prefix + "{point.y:,f}" + suffix;
			} else {
				pointY = prefix + "{point.y}" + suffix;
			}
			if (this.zColumns.get(0).isNumerical()) {
				pointZ = prefix + "{point.z:,f}" + suffix;
			} else {
				pointZ = prefix + "{point.z}" + suffix;
			}
		}
		String tooltipString = "X: <b>" + pointX + "</b>, Y: <b>" + pointY + "</b>, Z: <b>" + pointZ + "</b>";
		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(tooltipString);
		// The series-level prefix and suffix are written empty because they are already embedded
		// in pointFormat.
		accumulator.writeFieldName("valuePrefix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueSuffix");
		accumulator.writeString("");
		accumulator.writeEndObject();
	}

	private void writeCategories(JsonGenerator accumulator, List<String> categories) throws ChartGenerationException {
		// Empty lists write nothing, leaving non-nominal axes without a categories entry.
		if (categories.isEmpty()) {
			return;
		}
		try {
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, this.chartConfig, categories);
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.write.add_category_values", e, this.plotConfig.getPlotType());
		}
	}
}
