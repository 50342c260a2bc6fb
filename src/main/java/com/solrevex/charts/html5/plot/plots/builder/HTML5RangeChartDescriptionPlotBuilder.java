/*
 * Collects per-row x values, lower bounds, upper bounds and optional reference values, then writes
 * them as one Highcharts range series through a Jackson JsonGenerator. initializeBuilder must run
 * first: it resets all collected state and resolves the x, lower_bound, upper_bound and
 * relative_to columns, failing if a named column is absent from the data. The consumer from
 * getDataRowConsumer then fills rangeList, and also categories when the x column is nominal.
 * writePlot sorts and emits those points, and writeXAxisModifications hands the collected
 * categories to the x axis. getHighChartsType and getStep decide the series type and stepping
 * written for the plot.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.configuration.common.Stepping;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.RangeValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Plot builder for Highcharts range charts.
 */
public class HTML5RangeChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String RANGE_SERIES_NAME = "Range";
	/**
	 * Set by initializeBuilder and read by every write and getter method, so those must not be
	 * called before initialization.
	 */
	private ChartConfiguration chartConfig;
	private ChartPlotConfiguration plotConfig;
	
	/**
	 * Holds one entry per consumed row in arrival order, until writePlot sorts it by x.
	 */
	private List<RangeValues> rangeList;
	private ChartDataColumn xColumn;
	private ChartDataColumn lowerBoundColumn;
	private ChartDataColumn upperBoundColumn;
	private ChartDataColumn relativeToColumn;
	/**
	 * Holds one label per row of a nominal x column, in row order; the i-th label pairs with the
	 * i-th written point, because such points carry no x value.
	 */
	private List<String> categories;
	/**
	 * Counts consumed rows and is used as x when no x column is configured.
	 */
	private long rowCounter;

	/**
	 * Resets every collected value, so one builder instance can be initialized again for another
	 * plot without keeping old rows.
	 */
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data) throws ChartConfigurationException {
		this.chartConfig = configuration;
		this.plotConfig = plotConfig;
		this.rangeList = new ArrayList<>();
		this.categories = new ArrayList<>();
		this.lowerBoundColumn = null;
		this.upperBoundColumn = null;
		this.relativeToColumn = null;
		this.xColumn = null;
		this.rowCounter = 0;
		
		if (ChartConfigUtilities.INSTANCE.isXAxisColumnSet(this.chartConfig)) {
			this.xColumn = data.getColumn(this.chartConfig.getXAxisConfiguration().getColumn());
		}
		
		String lowerBoundColName = this.plotConfig.getAdditionalColumns().get("lower_bound");
		// A name that is set but not found in the data is a configuration error; a bound left
		// unset is allowed and is simply never read from the rows.
		if (ChartConfigUtilities.INSTANCE.isValueSet(lowerBoundColName) && (data.getColumn(lowerBoundColName) == null)) {
			throw new ChartConfigurationException("column_missing.range.lower_bound", lowerBoundColName);
		}
		
		String upperBoundColName = this.plotConfig.getAdditionalColumns().get("upper_bound");
		if (ChartConfigUtilities.INSTANCE.isValueSet(upperBoundColName) && (data.getColumn(upperBoundColName) == null)) {
			throw new ChartConfigurationException("column_missing.range.upper_bound", upperBoundColName);
		}
		
		String relativeToColName = this.plotConfig.getAdditionalColumns().get("relative_to");
		if (ChartConfigUtilities.INSTANCE.isValueSet(relativeToColName) && (data.getColumn(relativeToColName) == null)) {
			throw new ChartConfigurationException("column_missing.range.relative_to", relativeToColName);
		}
		
		// The consumer and writePlot treat a null column here as not configured.
		this.lowerBoundColumn = data.getColumn(this.plotConfig.getAdditionalColumns().get("lower_bound"));
		this.upperBoundColumn = data.getColumn(this.plotConfig.getAdditionalColumns().get("upper_bound"));
		this.relativeToColumn = data.getColumn(this.plotConfig.getAdditionalColumns().get("relative_to"));
	}

	public Consumer<ChartDataRow> getDataRowConsumer() {
		// Each row becomes one RangeValues; the lambda mutates this builder's list and counter, so
		// all rows must be fed before writePlot runs.
		return (ChartDataRow row) -> {

			RangeValues rangeValue = new RangeValues();

			if (xColumn != null) {
				// A nominal x value goes to categories instead of the point, leaving the point's x
				// unset; the axis maps points to categories by position.
				if (xColumn.isNominal()) {
					this.categories.add(row.getValueAsString(xColumn));
				} else {
					rangeValue.setX(row.getValue(xColumn));
				}
			} else {
				// The row index is used as x, so the fourth row gets x = 3.
				rangeValue.setX(this.rowCounter);
			}

			if (lowerBoundColumn != null) {
				rangeValue.setLowerBound(row.getValue(this.lowerBoundColumn));
			}
			
			if (upperBoundColumn != null) {
				rangeValue.setUpperBound(row.getValue(this.upperBoundColumn));
			}
			
			if (relativeToColumn != null) {
				rangeValue.setRelativeTo(row.getValue(this.relativeToColumn));
			}
			
			this.rangeList.add(rangeValue);
			this.rowCounter++;
		};
	}

	/**
	 * Only writes fields, so the caller must already have a JSON object open for the series and
	 * must close it afterwards.
	 */
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());

			Stepping step = getStep();

			// The enum constant's name is written in lower case.
			if (step != Stepping.NONE) {
				accumulator.writeFieldName("step");
				accumulator.writeString(step.name().toLowerCase());
			}

			// flush style
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, this.plotConfig.getStyleConfiguration(), this.plotConfig, plotIndex, 0);

			// write axis to which this series is related to
			HTML5ChartGenerationUtilities.INSTANCE.writePlotAxisReference(accumulator, this.chartConfig, this.plotConfig);

			// write tooltip defaults
			writePlotTooltipDefaults(accumulator, this.chartConfig, this.plotConfig.getTooltipConfiguration(), true);

			// write name
			String name = this.getYAxisDescription();
			// Without both bound columns there is no name, and the series is left out of the
			// legend instead.
			if (name != null) {
				accumulator.writeFieldName("name");
				// The visible name is limited to 30 characters, while fullkey keeps the complete
				// text.
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, name, 30);
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(name);
			} else {
				accumulator.writeFieldName("showInLegend");
				accumulator.writeBoolean(false);
			}
			
			// no extra line width on hover
			accumulator.writeFieldName("states");
			accumulator.writeStartObject();
			accumulator.writeFieldName("hover");
			accumulator.writeStartObject();
			accumulator.writeFieldName("lineWidthPlus");
			accumulator.writeNumber(0);
			accumulator.writeEndObject();
			accumulator.writeEndObject();

			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			
			//sort by x value
			if ((this.xColumn != null) && !this.xColumn.isNominal()) {
				// Only numeric x values are sorted; nominal points keep row order so they stay
				// aligned with categories, and row-counter x values are already ascending.
				Collections.sort(this.rangeList, Comparator.comparing(RangeValues::getX));
			}
			
			int i = 0;
			for (RangeValues value : this.rangeList) {
				
				// skip data points whose numerical x value is NaN
				if ((this.xColumn != null) && (!this.xColumn.isNominal() && (Double.isNaN(value.getX())))) {
					continue;
				}

				accumulator.writeStartArray();

				// A nominal x is omitted so each point is [low, high], otherwise it is [x, low,
				// high]; with relativeTo 10, lower 2 and upper 3 the point becomes [x, 8, 13].
				if ((this.xColumn == null) || !this.xColumn.isNominal()) {
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, value.getX());
				}
				
				// lower bound, taken as distance below the relative value if one is set
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, (this.relativeToColumn != null) ? (value.getRelativeTo() - value.getLowerBound()) : value.getLowerBound());
				
				// upper bound, taken as distance above the relative value if one is set
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, (this.relativeToColumn != null) ? (value.getRelativeTo() + value.getUpperBound()) : value.getUpperBound());

				accumulator.writeEndArray();
				
				// report progress during data conversion
				checkProgressMonitor(progressMonitor, i++, 1, 1);
			}

			accumulator.writeEndArray();
		} catch (IOException e) {
			// A Jackson write failure is wrapped together with the plot type.
			throw new ChartGenerationException("generation_failure.plot", e, this.plotConfig.getPlotType());
		}
	}

	/**
	 * Adds an options object keyed by the series type and filled from the plot's type-specific
	 * configuration.
	 */
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, this.plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, this.plotConfig.getPlotType());
		}
	}

	public void writeXAxisModifications(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// Categories are written only for a nominal x column; a numeric or absent x column
			// leaves the axis untouched.
			if ((this.xColumn != null) && this.xColumn.isNominal()) {
				HTML5ChartGenerationUtilities.INSTANCE.writeCategories(accumulator, this.chartConfig, this.categories);
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.modification.x_axis", e, this.plotConfig.getPlotType());
		}
	}

	public RegularAxisType getXAxisType() {
		// Falls back to LINEAR_AUTO when no type can be derived from the x column.
		return ChartConfigUtilities.INSTANCE.getTypeForColumn(this.xColumn).orElse(RegularAxisType.LINEAR_AUTO);
	}

	public RegularAxisType getYAxisType() {
		return RegularAxisType.LINEAR;
	}
	
	public String getXAxisDescription() {
		return (this.xColumn != null) ? this.xColumn.getName() : null;
	}

	public String getYAxisDescription() {
		// Both bound columns must be set; for example, columns named Min and Max give "Min - Max".
		return ((this.lowerBoundColumn != null) && (upperBoundColumn != null)) ? (this.lowerBoundColumn.getName() + " - " + this.upperBoundColumn.getName()) : null;
	}
	
	@Override
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// This builder contributes no extra scripts.
		return Collections.emptyList();
	}

	protected String getHighChartsType() {
		// The plot type string is used as the Highcharts series type unchanged.
		return this.plotConfig.getPlotType();
	}

	protected Stepping getStep() {
		// Returning any other value makes writePlot add a step field.
		return Stepping.NONE;
	}
}
