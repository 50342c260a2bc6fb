package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotDataLabelFilterConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelPositionConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelsConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;

import java.util.Objects;

/**
 * Unknown JSON properties are ignored when deserializing. Style, position and filter start
 * non-null and their setters ignore null, so they are never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotDataLabelsConfigurationObject implements ChartPlotDataLabelsConfiguration {

	private boolean enabled = false;
	/**
	 * Null is allowed and stored as given; equals treats two null formats as equal.
	 */
	private String format;
	private ChartTextStyleConfiguration style = new ChartTextStyleConfigurationObject();
	private ChartPlotDataLabelPositionConfiguration position = new ChartPlotDataLabelPositionConfigurationObject();
	private ChartPlotDataLabelFilterConfiguration filter = new ChartPlotDataLabelFilterConfigurationObject();

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Returns the text style configuration.
	 *
	 * @return text style configuration
	 */
	@Override
	public ChartTextStyleConfiguration getStyle() {
		return style;
	}

	/**
	 * Sets the text style configuration.
	 *
	 * @param style
	 *          text style to set
	 */
	@Override
	public void setStyle(ChartTextStyleConfiguration style) {
		if (style != null) {
			// Kept by reference; later changes to the passed style appear in this configuration.
			this.style = style;
		}
	}

	@Override
	public ChartPlotDataLabelFilterConfiguration getFilter() {
		return filter;
	}

	@Override
	public void setFilter(ChartPlotDataLabelFilterConfiguration filter) {
		if (filter != null) {
			this.filter = filter;
		}
	}

	/**
	 * Returns the position configuration.
	 *
	 * @return position configuration
	 */
	@Override
	public ChartPlotDataLabelPositionConfiguration getPosition() {
		return position;
	}

	/**
	 * Sets the position configuration.
	 *
	 * @param position
	 *          position configuration to set
	 */
	@Override
	public void setPosition(ChartPlotDataLabelPositionConfiguration position) {
		if (position != null) {
			this.position = position;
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
		ChartPlotDataLabelsConfigurationObject that = (ChartPlotDataLabelsConfigurationObject) o;
		// Style, position and filter are compared through their own equals, so equality depends on
		// the whole nested structure.
		return enabled == that.enabled && Objects.equals(format, that.format)
				&& Objects.equals(style, that.style) && Objects.equals(position, that.position)
				&& Objects.equals(filter, that.filter);
	}

	/**
	 * Hash code operator.
	 *
	 * @return hash code
	 */
	@Override
	public int hashCode() {
		return Objects.hash(enabled, format, style, position, filter);
	}
}
