/*
 * Holds the drawing style of a chart plot as a mutable bean that Jackson can fill while skipping
 * unknown JSON properties: colours, line width and type, marker size, shape and opacity, area fill
 * opacity, visibility flags and a nested data-label configuration. The field initialisers and the
 * constructor give every field except the colour arrays a default. The numeric setters range-check
 * their argument, and the enum and nested-object setters drop nulls. Because those setters never
 * let lineType or markerShape become null, equals and hashCode can call name() on them directly.
 * Both methods cover all thirteen fields.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotDataLabelsConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.charts.configuration.common.MarkerShape;

import java.util.Arrays;
import java.util.Objects;

/**
 * Implementation of {@link ChartPlotStyleConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotStyleConfigurationObject implements ChartPlotStyleConfiguration {

    @Override
    public String[] getColors() {
        // A copy is returned, so a caller editing the result cannot alter the array held here; a
        // null field is returned as null.
        return null != this.colors ? Arrays.copyOf(this.colors, this.colors.length) : this.colors;
    }

    @Override
    public void setColors(String[] colors) {
        // The array is kept as passed and may be null; equals compares it element by element with
        // Arrays.equals.
        this.colors = colors;
    }

    @Override
    public String getMissingColor() {
        return this.missingColor;
    }

    @Override
    public void setMissingColor(String color) {
        this.missingColor = color;
    }

    @Override
    public double getLineWidth() {
        return this.lineWidth;
    }

    @Override
    public void setLineWidth(double lineWidth) {
        // Zero is accepted and only negative widths are rejected; when the exception is thrown,
        // the field keeps its previous value.
        if (lineWidth < 0) {
            throw new IllegalArgumentException("lineWidth must not be < 0!");
        }

        this.lineWidth = lineWidth;
    }

    @Override
    public double getAreaFillOpacity() {
        return this.areaFillOpacity;
    }

    @Override
    public void setAreaFillOpacity(double areaFillOpacity) {
        // Both bounds are inclusive: 0.0 and 1.0 pass, while -0.1 or 1.01 throw and leave the
        // stored opacity unchanged.
        if (areaFillOpacity < 0.0 || areaFillOpacity > 1.0) {
            throw new IllegalArgumentException("areaFillOpacity must not be < 0 or > 1!");
        }

        this.areaFillOpacity = areaFillOpacity;
    }

    @Override
    public double getMarkerSize() {
        return this.markerSize;
    }

    @Override
    public void setMarkerSize(double markerSize) {
        // As with line width, a size of zero is allowed and only negative sizes throw.
        if (markerSize < 0) {
            throw new IllegalArgumentException("markerSize must not be < 0!");
        }

        this.markerSize = markerSize;
    }

    @Override
    public double getMarkerFillOpacity() {
        return this.markerFillOpacity;
    }

    @Override
    public void setMarkerFillOpacity(double markerFillOpacity) {
        if (markerFillOpacity < 0.0 || markerFillOpacity > 1.0) {
            throw new IllegalArgumentException("markerFillOpacity must not be < 0 or > 1!");
        }

        this.markerFillOpacity = markerFillOpacity;
    }

    @Override
    public boolean isMarkersEnabled() {
        return this.markersEnabled;
    }

    @Override
    public void setMarkersEnabled(boolean markersEnabled) {
        this.markersEnabled = markersEnabled;
    }

    @Override
    public boolean isShowInLegend() {
        return this.showInLegend;
    }

    @Override
    public void setShowInLegend(boolean showInLegend) {
        this.showInLegend = showInLegend;
    }

    @Override
    public boolean isInteractive() {
        return this.interactive;
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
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
    public LineType getLineType() {
        return lineType;
    }

    @Override
    public void setLineType(LineType lineType) {
        // A null argument is ignored rather than stored, which keeps lineType non-null so equals
        // and hashCode can call name() on it.
        if (lineType != null) {
            this.lineType = lineType;
        }
    }

    @Override
    public MarkerShape getMarkerShape() {
        return markerShape;
    }

    @Override
    public void setMarkerShape(MarkerShape markerShape) {
        // Uses the same null guard as setLineType; markerShape stays at its last non-null value,
        // which is CIRCLE by default.
        if (markerShape != null) {
            this.markerShape = markerShape;
        }
    }

    @Override
    public ChartPlotDataLabelsConfiguration getDataLabelConfiguration() {
        return dataLabelConfig;
    }

    @Override
    public void setDataLabelConfiguration(ChartPlotDataLabelsConfiguration config) {
        // Null is ignored, so getDataLabelConfiguration and equals always see a data-label
        // configuration, the constructor's own instance if none was set.
        if (config != null) {
            this.dataLabelConfig = config;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // Uses getClass() rather than instanceof, so a subclass instance never equals an instance
        // of this class even when all field values match.
        if (o == null || getClass() != o.getClass()) return false;

        final ChartPlotStyleConfigurationObject that = (ChartPlotStyleConfigurationObject) o;

        // Doubles are compared with ==, enums by their name(), and the nested data-label
        // configuration through its own equals.
        return this.visible == that.visible &&
               this.markersEnabled == that.markersEnabled &&
               this.showInLegend == that.showInLegend &&
               this.interactive == that.interactive &&
               this.lineWidth == that.lineWidth &&
               this.areaFillOpacity == that.areaFillOpacity &&
               this.markerSize == that.markerSize &&
               this.markerFillOpacity == that.markerFillOpacity &&
               Arrays.equals(this.colors, that.colors) &&
               Objects.equals(this.missingColor, that.missingColor) &&
               Objects.equals(this.lineType.name(), that.lineType.name()) &&
               Objects.equals(this.markerShape.name(), that.markerShape.name()) &&
               Objects.equals(this.dataLabelConfig, that.dataLabelConfig);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the colour array by content, matching the Arrays.equals test in
        // equals; hashing the array reference would give equal objects different hashes.
        return Objects.hash(this.visible,
                            this.markersEnabled,
                            this.showInLegend,
                            this.interactive,
                            Arrays.hashCode(this.colors),
                            this.missingColor,
                            this.lineWidth,
                            this.areaFillOpacity,
                            this.markerSize,
                            this.markerFillOpacity,
                            this.lineType.name(),
                            this.markerShape.name(),
                            this.dataLabelConfig);
    }

    private boolean visible;
    private boolean markersEnabled;
    private boolean showInLegend;
    private boolean interactive;
    private String[] colors;
    private String missingColor = null;
    /**
     * These are the defaults for an unset plot: width 2, area fill 0.7, marker size 4 and marker
     * fill 0.5, all within the ranges the setters enforce.
     */
    private double lineWidth = 2.0D;
    private double areaFillOpacity = 0.7D;
    private double markerSize = 4.0D;
    private double markerFillOpacity = 0.5D;
    private LineType lineType;
    private MarkerShape markerShape;
    private ChartPlotDataLabelsConfiguration dataLabelConfig;

    /**
     * Sets the remaining defaults: visible, shown in the legend and interactive, markers off,
     * solid line, circle markers and a new data-label configuration created for this instance.
     */
    public ChartPlotStyleConfigurationObject() {
        this.visible = true;
        this.markersEnabled = false;
        this.showInLegend = true;
        this.interactive = true;
        this.lineType = LineType.SOLID;
        this.markerShape = MarkerShape.CIRCLE;
        this.dataLabelConfig = new ChartPlotDataLabelsConfigurationObject();
    }
}
