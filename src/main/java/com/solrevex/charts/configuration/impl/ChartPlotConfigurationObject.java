package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.ChartPlotTypeSpecificConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unknown JSON properties are ignored when deserializing. Style, tooltip, aggregation and
 * type-specific sub-configurations always start non-null and their setters ignore null, so they
 * are never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotConfigurationObject implements ChartPlotConfiguration {

	private List<String> columns = new ArrayList<>();
	private Map<String, String> additionalColumns = new HashMap<>();
	/**
	 * Starts as null and stays null until a non-null plot type is set; equals and hashCode handle
	 * null.
	 */
	private String plotType;
	/**
	 * Unlike most setters here, null is stored, so the axis id can be cleared.
	 */
	private String yAxisId;
	private StackingType stackingType;
	private ChartPlotStyleConfiguration styleConfig;
	private ChartPlotTooltipConfiguration tooltipConfig;
	private ChartPlotTypeSpecificConfiguration specificPlotConfig = new ChartPlotTypeSpecificConfigurationObject();
	private ChartPlotAggregationConfiguration aggregationConfiguration;


	public ChartPlotConfigurationObject() {
		this.styleConfig = new ChartPlotStyleConfigurationObject();
		this.tooltipConfig = new ChartPlotTooltipConfigurationObject();
		this.aggregationConfiguration = new ChartPlotAggregationConfigurationObject();
		// Stacking type starts at NONE and its setter ignores null, so equals and hashCode can
		// call name() safely.
		this.stackingType = StackingType.NONE;
	}

	/**
	 * Returns the columns configured for this plot configuration.
	 *
	 * @return columns
	 */
	@Override
	public List<String> getColumns() {
		// The returned list is a copy; editing it never changes the configured columns.
		synchronized (this.columns) {
			return new ArrayList<>(this.columns);
		}
	}

	/**
	 * Sets the columns.
	 *
	 * @param columns
	 *          columns to set
	 */
	@Override
	public void setColumns(List<String> columns) {
		// A null list is ignored and the old columns stay; any other list is copied, so later
		// caller edits do not leak in.
		if (columns != null) {
			this.columns = new ArrayList<>(columns);
		}
	}

	@Override
	public Map<String, String> getAdditionalColumns() {
		// Returns a copy, so callers cannot modify the stored map.
		synchronized (this.additionalColumns) {
			return new HashMap<>(this.additionalColumns);
		}
	}

	@Override
	public void setAdditionalColumns(Map<String, String> additionalColumns) {
		// Null is ignored; otherwise the map is copied rather than kept by reference.
		if (additionalColumns != null) {
			this.additionalColumns = new HashMap<>(additionalColumns);
		}
	}

	/**
	 * Returns the selected plot type.
	 *
	 * @return plot type
	 */
	@Override
	public String getPlotType() {
		return this.plotType;
	}

	@Override
	public void setYAxisId(String yAxisId) {
		this.yAxisId = yAxisId;
	}

	@Override
	public String getYAxisId() {
		return this.yAxisId;
	}

	/**
	 * Sets the plot type.
	 *
	 * @param plotType
	 *          plot type to set
	 */
	@Override
	public void setPlotType(String plotType) {
		if (plotType != null) {
			this.plotType = plotType;
		}
	}

	/**
	 * Returns the stacking type.
	 *
	 * @return stacking type
	 */
	@Override
	public StackingType getStackingType() {
		return this.stackingType;
	}

	/**
	 * Sets the stacking type.
	 *
	 * @param stackingType
	 *          stacking type to set
	 */
	@Override
	public void setStackingType(StackingType stackingType) {
		if (stackingType != null) {
			this.stackingType = stackingType;
		}
	}

	/**
	 * Returns the style configuration for this plot.
	 *
	 * @return style configuration
	 */
	@Override
	public ChartPlotStyleConfiguration getStyleConfiguration() {
		// The stored object itself is returned, so changes to it show up in this configuration and
		// affect equals.
		return this.styleConfig;
	}

	/**
	 * Sets the style configuration for this plot.
	 *
	 * @param styleConfig
	 *          style configuration to set
	 */
	@Override
	public void setStyleConfiguration(ChartPlotStyleConfiguration styleConfig) {
		if (styleConfig != null) {
			// The passed object is kept by reference, not copied.
			this.styleConfig = styleConfig;
		}
	}

	/**
	 * Returns the tooltip configuration for this plot.
	 *
	 * @return tooltip configuration
	 */
	@Override
	public ChartPlotTooltipConfiguration getTooltipConfiguration() {
		return this.tooltipConfig;
	}

	/**
	 * Sets the tooltip configuration for this plot.
	 *
	 * @param tooltipConfig
	 *          tooltip configuration
	 */
	@Override
	public void setTooltipConfiguration(ChartPlotTooltipConfiguration tooltipConfig) {
		if (tooltipConfig != null) {
			this.tooltipConfig = tooltipConfig;
		}
	}

	/**
	 * Returns the plot type-specific configuration for this plot.
	 *
	 * @return plot type-specific configuration
	 */
	@Override
	public ChartPlotTypeSpecificConfiguration getTypeSpecificConfiguration() {
		return this.specificPlotConfig;
	}

	/**
	 * Sets the plot type-specific configuration for this plot.
	 *
	 * @param config
	 *          plot type-specific configuration
	 */
	@Override
	public void setTypeSpecificConfiguration(ChartPlotTypeSpecificConfiguration config) {
		if (config != null) {
			this.specificPlotConfig = config;
		}
	}

	/**
	 * Returns the aggregation configuration for this plot.
	 *
	 * @return aggregation configuration
	 */
	@Override
	public ChartPlotAggregationConfiguration getAggregationConfiguration() {
		return this.aggregationConfiguration;
	}

	/**
	 * Sets the aggregation configuration for this plot.
	 *
	 * @param aggregationConfiguration
	 *          aggregation configuration
	 */
	@Override
	public void setAggregationConfiguration(ChartPlotAggregationConfiguration aggregationConfiguration) {
		if (aggregationConfiguration != null) {
			this.aggregationConfiguration = aggregationConfiguration;
		}
	}

	/**
	 * The equality operator.
	 *
	 * @param o
	 *          object to compare with
	 * @return true if object is equal to this;
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ChartPlotConfigurationObject that = (ChartPlotConfigurationObject) o;
		// Every field takes part, including the nested sub-configurations, which are compared
		// through their own equals.
		return Objects.equals(columns, that.columns) && Objects.equals(plotType, that.plotType)
				&& Objects.equals(yAxisId, that.yAxisId)
				&& Objects.equals(stackingType.name(), that.stackingType.name())
				&& Objects.equals(styleConfig, that.styleConfig)
				&& Objects.equals(specificPlotConfig, that.specificPlotConfig)
				&& Objects.equals(tooltipConfig, that.tooltipConfig)
				&& Objects.equals(aggregationConfiguration, that.aggregationConfiguration)
				&& Objects.equals(additionalColumns, that.additionalColumns);
	}

	/**
	 * Hash code operator.
	 *
	 * @return hash code
	 */
	@Override
	public int hashCode() {
		return Objects.hash(columns, plotType, yAxisId, stackingType.name(), styleConfig, tooltipConfig, specificPlotConfig,
				aggregationConfiguration, additionalColumns);
	}
}
