/*
 * Turns chart rows into vector-field series: each row becomes a point with x, y, length and
 * direction, and points are grouped into series by the value of an optional color column, or into
 * one series named after the y column. Nominal x and y values become category indices, assigned in
 * the order they are first seen. Direction values are rescaled into degrees, and their running
 * minimum and maximum are kept so that numerical directions can be normalized at write time.
 * initializeBuilder resets all state and checks the columns, and the row consumer fills that
 * state; writePlot, the axis methods and getAdditionalJavaScripts then read it, so they must run
 * after every row has been consumed.
 */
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
import com.solrevex.charts.html5.plot.plots.container.VectorValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class HTML5VectorChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/**
	 * Script module returned by getAdditionalJavaScripts on every call, whatever the data size.
	 */
	private static final String VECTOR_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/vector.js";

	/**
	 * Bounds of the output direction range, in degrees.
	 */
	private static final int MIN_DIRECTION_VALUE = 0;
	private static final int MAX_DIRECTION_VALUE = 360;
	/**
	 * Upper limit on distinct values in a nominal direction column, because each value gets an
	 * equal slice of the 360 degrees.
	 */
	private static final int MAX_DIFFERENT_DIRECTIONS = 20;

	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	/**
	 * Series name mapped to its points; LinkedHashMap keeps series in the order their first row
	 * arrived.
	 */
	private Map<String, List<VectorValues>> vectorValues;
	/**
	 * A category's position in this list is the x value written for it, so entries must never be
	 * reordered or removed.
	 */
	private List<String> xCategories;
	private List<String> yCategories;
	private ChartDataColumn xColumn;
	private ChartDataColumn yColumn;
	private ChartDataColumn lengthColumn;
	private ChartDataColumn directionColumn;
	private ChartDataColumn colorColumn;
	private boolean normalizeDirection;
	private double minDirectionColValue;
	private double maxDirectionColValue;
	/**
	 * Counts every consumed row; it is the x value when there is no x column and it decides
	 * whether the hover plugin is loaded.
	 */
	private long rowCounter;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {
		// Every field is reset here so one instance can be initialized again for another chart
		// without keeping old points or categories.
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		vectorValues = new LinkedHashMap<>();
		xCategories = new ArrayList<>();
		yCategories = new ArrayList<>();
		xColumn = null;
		yColumn = null;
		lengthColumn = null;
		directionColumn = null;
		colorColumn = null;
		normalizeDirection = false;
		// Min starts at the largest double and max at its negative, so the first direction seen
		// replaces both (Double.MIN_VALUE would be wrong here because it is positive).
		minDirectionColValue = Double.MAX_VALUE;
		maxDirectionColValue = - Double.MAX_VALUE;
		rowCounter = 0;

		// Optional columns: when a name is configured but the data has no such column,
		// configuration fails at once instead of producing empty points later.
		String lengthColName = plotConfig.getAdditionalColumns().get("vector_length");
		if (ChartConfigUtilities.INSTANCE.isValueSet(lengthColName)) {
			if (data.getColumn(lengthColName) == null) {
				throw new ChartConfigurationException("column_missing.vector.length", lengthColName);
			}
		}

		String directionColName = plotConfig.getAdditionalColumns().get("vector_direction");
		if (ChartConfigUtilities.INSTANCE.isValueSet(directionColName)) {
			if (data.getColumn(directionColName) == null) {
				throw new ChartConfigurationException("column_missing.vector.length", directionColName);
			}
		}

		String colorColName = plotConfig.getAdditionalColumns().get("vector_color");
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName)) {
			colorColumn = data.getColumn(colorColName);
			if (data.getColumn(colorColName) == null) {
				throw new ChartConfigurationException("column_missing.color", colorColName);
			}
			// Color values become series names, so only non-numerical color columns are accepted.
			if (colorColumn.isNumerical()) {
				throw new ChartConfigurationException("column_wrong_type.color.numerical", colorColName);
			}
		}

		// Unset names may leave x, length or direction null; the row consumer and tooltip treat a
		// null column as absent.
		this.xColumn = data.getColumn(chartConfig.getXAxisConfiguration().getColumn());
		this.yColumn = data.getColumn(plotConfig.getColumns().get(0));
		this.lengthColumn = data.getColumn(lengthColName);
		this.directionColumn = data.getColumn(directionColName);
		// String.valueOf turns a missing setting into "null", which parseBoolean reads as false,
		// so normalization is off unless it is set to true.
		this.normalizeDirection = Boolean.parseBoolean(String.valueOf(plotConfig.getTypeSpecificConfiguration()
				.getValue("direction_normalization")));

		// Only nominal direction columns are capped; numerical ones are rescaled or passed through
		// instead.
		if (directionColumn != null && directionColumn.isNominal()
				&& !directionColumn.getStatistics().distinctNominalCountNotAbove(MAX_DIFFERENT_DIRECTIONS)) {
			throw new ChartConfigurationException("column_too_many_values.vector.direction", directionColName,
					MAX_DIFFERENT_DIRECTIONS);
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		// The lambda writes into builder fields, so it depends on initializeBuilder having run and
		// must not be used from several threads at once.
		return row -> {
			VectorValues value = new VectorValues();
			List<VectorValues> list;
			if (colorColumn != null) {
				list = vectorValues.computeIfAbsent(row.getValueAsString(colorColumn), k -> new ArrayList<>());
			} else {
				// use y column as series name
				list = vectorValues.computeIfAbsent(yColumn.getName(), k -> new ArrayList<>());
			}
			if (xColumn != null) {
				// Nominal x is replaced by its first-seen index: values "a", "b", "a" give x = 0,
				// 1, 0; indexOf is a linear search per row.
				if (xColumn.isNominal()) {
					String nominalValue = row.getValueAsString(xColumn);
					int nominalXIndex = xCategories.indexOf(nominalValue);
					if (nominalXIndex == - 1) {
						xCategories.add(nominalValue);
						nominalXIndex = xCategories.size() - 1;
					}
					value.setX(nominalXIndex);
				} else {
					value.setX(row.getValue(xColumn));
				}
			} else {
				// Without an x column the points are spaced by row order: 0, 1, 2, and so on.
				value.setX(rowCounter);
			}
			if (yColumn != null && yColumn.isNominal()) {
				String nominalValue = row.getValueAsString(yColumn);
				int nominalYIndex = yCategories.indexOf(nominalValue);
				if (nominalYIndex == - 1) {
					yCategories.add(nominalValue);
					nominalYIndex = yCategories.size() - 1;
				}
				value.setY(nominalYIndex);
			} else {
				value.setY(row.getValue(yColumn));
			}
			// Without a length column every arrow gets length 1.0.
			value.setLength(lengthColumn != null ? row.getValue(lengthColumn) : 1.0);
			// plot in direction, in range 0-360 degree
			double directionValue = 0;
			if (directionColumn != null) {
				if (directionColumn.isNominal()) {
					double numberDistinctValues = directionColumn.getStatistics().getDistinctNominalValueCount();
					// rescale value to match range 0-360 degree
					directionValue = MAX_DIRECTION_VALUE / numberDistinctValues * row.getValue(directionColumn);
				} else {
					directionValue = row.getValue(directionColumn);
				}
				// update min and max value in direction column
				if (minDirectionColValue > directionValue) {
					minDirectionColValue = directionValue;
				}
				if (maxDirectionColValue < directionValue) {
					maxDirectionColValue = directionValue;
				}
			}
			value.setDirection(directionValue);
			list.add(value);
			rowCounter++;
		};
	}

	@Override
	public void writePlot(final JsonGenerator accumulator, final int plotIndex,
			final ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			// Zero-based series index; it selects per-series styling and tells whether a previous
			// series object must be closed.
			int counter = 0;
			for (Map.Entry<String, List<VectorValues>> series : vectorValues.entrySet()) {

				// The first series goes into the object the caller already opened; each later one
				// closes the previous object and opens a new one, so the caller must open one
				// object before this call and close one after it.
				if (counter > 0) {
					accumulator.writeEndObject();
					accumulator.writeStartObject();
				}

				accumulator.writeFieldName("name");
				// The display name is cut to 30 characters, while fullkey keeps the whole key.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, series.getKey(),
						30);
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(series.getKey());

				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator,
						plotConfig.getStyleConfiguration(),
						plotConfig, plotIndex, counter);

				HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, chartConfig, plotConfig);

				writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());

				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				List<VectorValues> vectorValuesList = series.getValue();
				// Sorts the stored list in place by x, in ascending order, which the chart expects
				// for its data.
				vectorValuesList.sort(Comparator.comparingDouble(VectorValues::getX));
				int i = 0;
				for (VectorValues val : vectorValuesList) {
					// Points with NaN x or y are left out and do not advance the progress counter;
					// NaN length or direction still go through writeDoubleOrNull.
					if (!Double.isNaN(val.getX()) && !Double.isNaN(val.getY())) {
						accumulator.writeStartArray();
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getX());
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getY());
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, val.getLength());
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator,
								calculateDirection(val.getDirection()));
						accumulator.writeEndArray();
						checkProgressMonitor(progressMonitor, i++, 1, 1);
					}
				}
				accumulator.writeEndArray();
				counter++;
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(final JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());

			accumulator.writeStartObject();
			// this series can contain many points, so we have to increase the default.
			accumulator.writeFieldName("turboThreshold");
			// In Highcharts, 0 turns off the turbo threshold, so large series of array points are
			// not cut off.
			accumulator.writeNumber(0);

			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator,
					plotConfig.getTypeSpecificConfiguration());

			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writeXAxisModifications(final JsonGenerator accumulator) throws ChartGenerationException {
		// Categories exist only when the x column is nominal; see writeCategories.
		writeCategories(accumulator, xCategories);
	}

	@Override
	public void writeYAxisModifications(final JsonGenerator accumulator) throws ChartGenerationException {
		writeCategories(accumulator, yCategories);
	}

	@Override
	public RegularAxisType getXAxisType() {
		// Falls back to LINEAR_AUTO when no type can be derived for the column, for example when
		// there is no x column.
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(xColumn).orElse(RegularAxisType.LINEAR_AUTO);
	}

	@Override
	public RegularAxisType getYAxisType() {
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(yColumn).orElse(RegularAxisType.LINEAR_AUTO);
	}

	@Override
	public String getXAxisDescription() {
		return xColumn != null ? xColumn.getName() : null;
	}

	@Override
	public String getYAxisDescription() {
		return yColumn.getName();
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		List<HTML5AdditionalScripts> scripts = new ArrayList<>();
		// rowCounter is final only after all rows are consumed; the hover-highlight plugin is
		// added only below 5000 rows.
		if (rowCounter < 5000L) {
			// add the plugin only if the data is not that big -> performance issues
			scripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(
					"/com/solrevex/charts/resources/html5/highcharts/plugins/hover-highlight.js")));
		}
		scripts.add(new HTML5AdditionalScripts(
				HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(VECTOR_JS_RESOURCE)));
		return scripts;
	}

	@Override
	protected String getHighChartsType() {
		return plotConfig.getPlotType();
	}

	private void writeCustomTooltip(JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig)
			throws IOException {
		accumulator.writeFieldName("tooltip");

		accumulator.writeStartObject();
		// tooltip config
		Integer valueDecimals = Optional.ofNullable(tooltipConfig.getValueDecimals())
				.orElse(chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(),
				chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(),
				chartConfig.getTooltipConfiguration().getValueSuffix());

		// tooltip content
		String pointX;
		String pointY;
		String pointLength;
		// add value suffix, prefix and decimals format for each point value if necessary.
		if (valueDecimals != null) {
			// With 2 decimals and prefix "$", numerical x gives "${point.x:,.2f}" plus the suffix,
			// formatted with thousands separators.
			if (xColumn != null && xColumn.isNumerical()) {
				pointX = prefix + "{point.x:,." + valueDecimals + "f}" + suffix;
			} else {
				// Nominal x shows the category name rather than its index; without an x column,
				// the row index is shown.
				pointX = xColumn != null ? "{point.category}" : "{point.x:,f}";
			}
			if (yColumn.isNumerical()) {
				pointY = prefix + "{point.y:,." + valueDecimals + "f}" + suffix;
			} else {
				pointY = prefix + "{point.y:." + valueDecimals + "f}" + suffix;
			}
			// Length gets the decimals but never the prefix or suffix.
			pointLength = lengthColumn != null ? "{point.length:,." + valueDecimals + "f}" : "";
		} else {
			if (xColumn != null && xColumn.isNumerical()) {
				pointX = prefix + "{point.x:,f}" + suffix;
			} else {
				pointX = xColumn != null ? "{point.category}" : "{point.x:,f}";
			}
			if (yColumn.isNumerical()) {
				pointY = prefix + "{point.y}" + suffix;
			} else {
				pointY = prefix + "{point.y}" + suffix;
			}
			pointLength = lengthColumn != null ? "{point.length}" : "";
		}
		// Direction is always shown with 0 decimals, followed by a degree sign in the tooltip
		// text.
		String pointDirection = directionColumn != null ? "{point.direction:,.0f}" : "";

		// generate pointFormat String
		String tooltipString = "X: <b>" + pointX + "</b>," + " Y: <b>" + pointY + "</b>";
		if (lengthColumn != null) {
			tooltipString = tooltipString + ", Length: <b>" + pointLength + "</b>";
		}
		if (directionColumn != null) {
			tooltipString = tooltipString + ", Direction: <b>" + pointDirection + "\u00b0</b>";
		}

		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(tooltipString);

		// reset the prefix and suffix, since they have already been applied to the point value
		accumulator.writeFieldName("valuePrefix");
		accumulator.writeString("");
		accumulator.writeFieldName("valueSuffix");
		accumulator.writeString("");

		accumulator.writeEndObject();
	}

	private void writeCategories(JsonGenerator accumulator, List<String> categories) throws ChartGenerationException {
		// Numerical axes collect no categories, so nothing is written and the axis stays numeric.
		if (categories.isEmpty()) {
			return;
		}
		try {
			HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, chartConfig, categories);
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.write.add_category_values", e,
					plotConfig.getPlotType());
		}
	}

	/**
	 * Rescales only numerical directions, and only when normalization is on: with min 10 and max
	 * 50, a value of 30 maps to (30 - 10) / (50 - 10) * 360 = 180. When every value is equal, it
	 * is clamped to 0–360 instead, so all 400 become 360. Nominal directions were already rescaled
	 * in the row consumer.
	 */
	private double calculateDirection(double directionValue) {
		if (directionColumn != null && directionColumn.isNumerical() && normalizeDirection) {
			if (minDirectionColValue == maxDirectionColValue) {
				directionValue = Math.min(Math.max(minDirectionColValue, MIN_DIRECTION_VALUE), MAX_DIRECTION_VALUE);
			} else {
				// rescale numerical to range 0-360 degree
				directionValue = MIN_DIRECTION_VALUE + ((directionValue - minDirectionColValue)
						/ (maxDirectionColValue - minDirectionColValue)) * MAX_DIRECTION_VALUE;
			}
		}
		return directionValue;
	}

}
