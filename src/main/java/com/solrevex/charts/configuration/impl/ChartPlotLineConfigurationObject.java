package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotLineConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.charts.configuration.common.LineType;

import java.util.Objects;

/**
 * Unknown JSON properties are ignored when deserializing. Defaults give a solid black line 2.0
 * wide at value 0.0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotLineConfigurationObject implements ChartPlotLineConfiguration {

	private double value = 0.0;
	private String color = "#000000";
	private double width = 2.0;
	private LineType lineType = LineType.SOLID;
	private String text;
	private Integer rotation;
	private ChartTextStyleConfiguration textStyle = new ChartTextStyleConfigurationObject();

	/**
	 * Returns the value for this line.
	 *
	 * @return value
	 */
	@Override
	public double getValue() {
		return this.value;
	}

	/**
	 * Sets the value for this line.
	 *
	 * @param value
	 *          value to set
	 */
	@Override
	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Returns the color for this line.
	 *
	 * @return color
	 */
	@Override
	public String getColor() {
		return this.color;
	}

	/**
	 * Sets the color for this line.
	 *
	 * @param color
	 *          color to set
	 */
	@Override
	public void setColor(String color) {
		// Null is stored as given, and the color string is not checked for format.
		this.color = color;
	}

	/**
	 * Returns the width of this line.
	 *
	 * @return width
	 */
	@Override
	public double getWidth() {
		return this.width;
	}

	/**
	 * Sets the width of this line.
	 *
	 * @param width
	 *          width to set
	 */
	@Override
	public void setWidth(double width) {
		// Width is not validated, so a negative or zero width is stored as given.
		this.width = width;
	}

	/**
	 * Returns the line type.
	 *
	 * @return line type
	 */
	@Override
	public LineType getLineType() {
		return lineType;
	}

	/**
	 * Sets the line type.
	 *
	 * @param lineType
	 *          line type to set
	 */
	@Override
	public void setLineType(LineType lineType) {
		// Null is ignored so the line type is never null, which equals and hashCode need for
		// name().
		if (lineType != null) {
			this.lineType = lineType;
		}
	}

	/**
	 * Returns the text.
	 *
	 * @return text
	 */
	@Override
	public String getText() {
		return text;
	}

	/**
	 * Sets the text
	 *
	 * @param text
	 *             text to set
	 */
	@Override
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the rotation.
	 *
	 * @return rotation
	 */
	@Override
	public Integer getRotation() {
		return rotation;
	}

	/**
	 * Sets the rotation
	 *
	 * @param rotation
	 *             rotation to set
	 */
	@Override
	public void setRotation(Integer rotation) {
		// Rotation is clamped to -90..90; for example 100 becomes 90. Null is kept and means no
		// rotation.
		if (rotation != null && rotation < -90) {
			rotation = -90;
		} else if (rotation != null && rotation > 90) {
			rotation = 90;
		}

		this.rotation = rotation;
	}

	/**
	 * Returns the text style configuration.
	 *
	 * @return text style configuration
	 */
	@Override
	public ChartTextStyleConfiguration getTextStyle() {
		return textStyle;
	}

	/**
	 * Sets the text style configuration.
	 *
	 * @param style
	 *          text style to set
	 */
	@Override
	public void setTextStyle(ChartTextStyleConfiguration style) {
		if (style != null) {
			this.textStyle = style;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ChartPlotLineConfigurationObject that = (ChartPlotLineConfigurationObject) o;
		// Double.compare treats NaN values as equal to each other and 0.0 as different from -0.0,
		// unlike ==.
		return Double.compare(that.value, value) == 0 && Double.compare(that.width, width) == 0
				&& Objects.equals(color, that.color) && Objects.equals(lineType.name(), that.lineType.name())
				&& Objects.equals(text, that.text)
				&& Objects.equals(rotation, that.rotation)
				&& Objects.equals(textStyle, that.textStyle);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, color, width, lineType.name(), text, rotation, textStyle);
	}
}
