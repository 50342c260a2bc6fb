/*
 * Holds where a plot's data labels are placed: horizontal and vertical alignment, an anchor point,
 * an optional rotation, x and y offsets, and whether labels may overlap. The three enum settings
 * and the rotation start as null and can be set back to null. The offsets default to 0 and overlap
 * defaults to false. Rotation is the only value a setter changes, and it is clamped to the range
 * -90 to 90.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotDataLabelPositionConfiguration;
import com.solrevex.charts.configuration.common.AnchorPoint;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.common.VerticalAlignment;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotDataLabelPositionConfigurationObject implements ChartPlotDataLabelPositionConfiguration {

	/**
	 * For each of these three fields, null means no value has been chosen; the setters store null
	 * as given.
	 */
	private HorizontalAlignment horizontalAlignment = null;
	private VerticalAlignment verticalAlignment = null;
	private AnchorPoint anchorPoint = null;
	/**
	 * A null rotation stays null, and any value that has been set lies within -90 to 90.
	 */
	private Integer rotation = null;
	private int xOffset = 0;
	private int yOffset = 0;
	private boolean overlapAllowed = false;

	@Override
	public HorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	@Override
	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	@Override
	public VerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	@Override
	public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	@Override
	public AnchorPoint getAnchorPoint() {
		return anchorPoint;
	}

	@Override
	public void setAnchorPoint(AnchorPoint anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	@Override
	public int getXOffset() {
		return xOffset;
	}

	@Override
	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	@Override
	public int getYOffset() {
		return yOffset;
	}

	@Override
	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	@Override
	public Integer getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(Integer rotation) {
		// Out-of-range values are clamped instead of rejected: 135 becomes 90, -120 becomes -90,
		// and 45 passes unchanged.
		if (rotation != null && rotation < -90) {
			rotation = -90;
		} else if (rotation != null && rotation > 90) {
			rotation = 90;
		}
		this.rotation = rotation;
	}

	@Override
	public boolean isOverlapAllowed() {
		return overlapAllowed;
	}

	@Override
	public void setOverlapAllowed(boolean overlapAllowed) {
		this.overlapAllowed = overlapAllowed;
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
		ChartPlotDataLabelPositionConfigurationObject that = (ChartPlotDataLabelPositionConfigurationObject) o;
		// Enums are compared by name, with a null field mapped to null. Two unset values therefore
		// match, and an unset value never matches a set one. Rotation, the offsets and the overlap
		// flag are compared directly.
		return Objects.equals(horizontalAlignment != null ? horizontalAlignment.name() : null,
				that.horizontalAlignment != null ? that.horizontalAlignment.name() : null) &&
				Objects.equals(verticalAlignment != null ? verticalAlignment.name() : null,
						that.verticalAlignment != null ? that.verticalAlignment.name() : null) &&
				Objects.equals(anchorPoint != null ? anchorPoint.name() : null,
						that.anchorPoint != null ? that.anchorPoint.name() : null) &&
				Objects.equals(rotation, that.rotation) && xOffset == that.xOffset && yOffset == that.yOffset &&
						overlapAllowed == that.overlapAllowed;
	}

	/**
	 * Hash code operator.
	 *
	 * @return hash code
	 */
	@Override
	public int hashCode() {
		// Hashes the same values that equals compares, using names for the enums, so equal objects
		// get equal hashes.
		return Objects.hash(horizontalAlignment != null ? horizontalAlignment.name() : null,
				verticalAlignment != null ? verticalAlignment.name() : null,
				anchorPoint != null ? anchorPoint.name() : null,
				rotation,
				xOffset,
				yOffset,
				overlapAllowed);
	}
}
