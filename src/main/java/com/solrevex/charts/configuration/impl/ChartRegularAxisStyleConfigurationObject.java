/*
 * Holds how a regular chart axis is drawn: title text and style, label configuration, placement
 * and direction flags, visibility, tick interval, axis colour, and grid-line type, colour and
 * width. The title style and label configuration start as new default objects and, like the
 * grid-line type, cannot be replaced by null. The strings and the boxed Double values start null
 * and may be set back to null. equals and hashCode cover the same twelve fields and rely on
 * gridLineType being non-null when they call name() on it.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartAxisLabelsConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisStyleConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.charts.configuration.common.LineType;

import java.util.Objects;

/**
 * Implementation of {@link ChartRegularAxisStyleConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartRegularAxisStyleConfigurationObject implements ChartRegularAxisStyleConfiguration {

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public ChartTextStyleConfiguration getTitleStyle() {
        return this.titleStyle;
    }

    @Override
    public void setTitleStyle(ChartTextStyleConfiguration style) {
        // Null is ignored, so getTitleStyle always returns a style object, the default instance if
        // none was ever set.
        if (style != null) {
            this.titleStyle = style;
        }
    }

    @Override
    public ChartAxisLabelsConfiguration getLabelConfiguration() {
        return this.labelsConfiguration;
    }

    @Override
    public void setLabelConfiguration(ChartAxisLabelsConfiguration configuration) {
        // Uses the same null guard, so the label configuration stays at its previous instance or
        // the default one.
        if (configuration != null) {
            this.labelsConfiguration = configuration;
        }
    }

    @Override
    public boolean isOpposite() {
        return this.opposite;
    }

    @Override
    public void setOpposite(boolean opposite) {
        this.opposite = opposite;
    }

    @Override
    public boolean isReversed() {
        return this.reversed;
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public boolean isDecimalsAllowed() {
        return this.decimalsAllowed;
    }

    @Override
    public void setDecimalsAllowed(boolean allowed) {
        this.decimalsAllowed = allowed;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public Double getTickInterval() {
        // The boxed Double returns null until a tick interval is set.
        return tickInterval;
    }

    @Override
    public void setTickInterval(Double tickInterval) {
        // No range check is applied, so zero or a negative interval is stored as given.
        this.tickInterval = tickInterval;
    }

    @Override
    public String getAxisColor() {
        return axisColor;
    }

    @Override
    public void setAxisColor(String axisColor) {
        this.axisColor = axisColor;
    }

    @Override
    public LineType getGridLineType() {
        return gridLineType;
    }

    @Override
    public void setGridLineType(LineType gridLineType) {
        // A null grid line type would make equals and hashCode throw when they call name(), so
        // null is ignored and the field keeps SOLID or the last value set.
        if (gridLineType != null) {
            this.gridLineType = gridLineType;
        }
    }

    @Override
    public String getGridLineColor() {
        return gridLineColor;
    }

    @Override
    public void setGridLineColor(String gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    @Override
    public Double getGridLineWidth() {
        return gridLineWidth;
    }

    @Override
    public void setGridLineWidth(Double gridLineWidth) {
        // The width is stored without a range check; null is allowed and is compared by
        // Objects.equals in equals.
        this.gridLineWidth = gridLineWidth;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // Requires the exact same class, so a subclass instance with matching fields still
        // compares unequal.
        if (o == null || getClass() != o.getClass()) return false;

        final ChartRegularAxisStyleConfigurationObject that = (ChartRegularAxisStyleConfigurationObject) o;

        // The boxed Doubles go through Objects.equals, so two null tick intervals are equal and
        // 1.0 equals 1.0 through Double.equals.
        return Objects.equals(this.title, that.title) &&
               this.decimalsAllowed == that.decimalsAllowed &&
               this.opposite == that.opposite &&
               this.reversed == that.reversed &&
               this.visible == that.visible &&
               Objects.equals(this.titleStyle, that.titleStyle) &&
               Objects.equals(this.labelsConfiguration, that.labelsConfiguration) &&
               Objects.equals(this.tickInterval, that.tickInterval) &&
               Objects.equals(this.axisColor, that.axisColor) &&
               Objects.equals(this.gridLineColor, that.gridLineColor) &&
               Objects.equals(this.gridLineType.name(), that.gridLineType.name()) &&
               Objects.equals(this.gridLineWidth, that.gridLineWidth);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, using the grid line type's name() to
        // match the comparison by name there.
        return Objects.hash(this.title,
                            this.titleStyle,
                            this.labelsConfiguration,
                            this.opposite,
                            this.reversed,
                            this.decimalsAllowed,
                            this.visible,
                            this.tickInterval,
                            this.axisColor,
                            this.gridLineType.name(),
                            this.gridLineColor,
                            this.gridLineWidth);
    }

    /**
     * title, tickInterval, axisColor, gridLineColor and gridLineWidth have no initialiser and
     * start null.
     */
    private String title;
    private ChartTextStyleConfiguration titleStyle = new ChartTextStyleConfigurationObject();
    private ChartAxisLabelsConfiguration labelsConfiguration = new ChartAxisLabelsConfigurationObject();
    private boolean opposite = false;
    private boolean reversed = false;
    /**
     * By default decimals are allowed and the axis is visible, while opposite and reversed start
     * false.
     */
    private boolean decimalsAllowed = true;
    private boolean visible = true;
    private Double tickInterval;
    private String axisColor;
    private LineType gridLineType = LineType.SOLID;
    private String gridLineColor;
    private Double gridLineWidth;
}
