/*
 * Holds the settings of a chart color axis on top of the axis settings inherited from
 * ChartAxisConfigurationObject: logarithmic scaling, a coloring type, color bins, color stops and
 * a label configuration. A new object starts non-logarithmic, with GRADIENT coloring, empty bin
 * and stop lists and a fresh label configuration. Every setter that takes an object ignores null,
 * so those fields keep a value after construction. The list getters and setters copy the lists, so
 * the internal lists are never handed out or taken over directly. equals and hashCode combine the
 * inherited state with all five fields declared here.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartAxisLabelsConfiguration;
import com.solrevex.charts.configuration.ChartColorAxisConfiguration;
import com.solrevex.charts.configuration.ChartColorBinConfiguration;
import com.solrevex.charts.configuration.ChartColorStopConfiguration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of {@link ChartColorAxisConfiguration}. Not for external use.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartColorAxisConfigurationObject extends ChartAxisConfigurationObject implements ChartColorAxisConfiguration {

    private boolean logarithmic;
    private ColoringType coloringType = ColoringType.GRADIENT;
    private List<ChartColorBinConfiguration> colorBins = new ArrayList<>();
    private List<ChartColorStopConfiguration> colorStops = new ArrayList<>();
    private ChartAxisLabelsConfiguration labelsConfiguration;

    /**
     * Creates a configuration.
     */
    public ChartColorAxisConfigurationObject() {
        super();
        logarithmic = false;
        labelsConfiguration = new ChartAxisLabelsConfigurationObject();
    }

    @Override
    public boolean isLogarithmic() {
        return logarithmic;
    }

    @Override
    public void setLogarithmic(boolean logarithmic) {
        this.logarithmic = logarithmic;
    }

    @Override
    public ColoringType getColoringType() {
        return coloringType;
    }

    @Override
    public void setColoringType(ColoringType coloringType) {
        // A null argument is ignored, keeping GRADIENT or the last value set; equals and hashCode
        // call name() on this field, so it must not become null.
        if (coloringType != null) {
            this.coloringType = coloringType;
        }
    }

    @Override
    public List<ChartColorBinConfiguration> getColorBins() {
        // Returns a new list on each call, so adding or removing entries in the result leaves this
        // configuration unchanged; the bin objects inside are shared.
        return new ArrayList<>(colorBins);
    }

    @Override
    public void setColorBins(List<ChartColorBinConfiguration> colorBins) {
        if (colorBins != null) {
            // Unlike color stops, bins are stored in the order given, without sorting.
            this.colorBins = new ArrayList<>(colorBins);
        }
    }

    @Override
    public List<ChartColorStopConfiguration> getColorStops() {
        return new ArrayList<>(colorStops);
    }

    @Override
    public void setColorStops(List<ChartColorStopConfiguration> colorStops) {
        if (colorStops != null) {
            // Copies the caller's list and sorts the copy by point, so stops stay ascending,
            // e.g. points 0.8, 0.2 become 0.2, 0.8; the caller's list is left as it is.
            this.colorStops = new ArrayList<>(colorStops);
            this.colorStops.sort(Comparator.comparingDouble(ChartColorStopConfiguration::getPoint));
        }
    }

    @Override
    public ChartAxisLabelsConfiguration getLabelConfiguration() {
        return labelsConfiguration;
    }

    @Override
    public void setLabelConfiguration(ChartAxisLabelsConfiguration configuration) {
        if (configuration != null) {
            this.labelsConfiguration = configuration;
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
        if (!super.equals(o)) {
            return false;
        }
        ChartColorAxisConfigurationObject that = (ChartColorAxisConfigurationObject) o;
        return logarithmic == that.logarithmic &&
                Objects.equals(coloringType.name(), that.coloringType.name()) &&
                Objects.equals(colorBins, that.colorBins) &&
                Objects.equals(colorStops, that.colorStops) &&
                Objects.equals(labelsConfiguration, that.labelsConfiguration);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, inherited part included, so equal configurations
        // get equal hash codes.
        return Objects.hash(super.hashCode(), logarithmic, coloringType.name(), colorBins, colorStops, labelsConfiguration);
    }
}
