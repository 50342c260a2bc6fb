/*
 * Root configuration of one visualization: a name plus one sub-configuration for each part, namely
 * general settings, title, tooltip, legend, x axis, a list of y axes, z axis, color axis, a list
 * of plots and map settings. The constructor fills every part with a default object, and every
 * setter ignores null, so the single-part getters never return null after construction. The two
 * list getters and setters copy the list, so y axes and plots change only by handing a whole new
 * list to their setter. The visualization type stays CHART, and equals and hashCode cover the name
 * and the ten parts but not the type.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartColorAxisConfiguration;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartGeneralConfiguration;
import com.solrevex.charts.configuration.ChartLegendConfiguration;
import com.solrevex.charts.configuration.ChartMapConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartTitleConfiguration;
import com.solrevex.charts.configuration.ChartTooltipConfiguration;
import com.solrevex.charts.configuration.ChartXAxisConfiguration;
import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.charts.configuration.ChartZAxisConfiguration;
import com.solrevex.charts.configuration.common.VisualizationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of {@link ChartConfiguration}. Not for external use.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartConfigurationObject implements ChartConfiguration {

    private VisualizationType type = VisualizationType.CHART;
    /**
     * No default; stays null until setName is called, and equals and hashCode accept the null.
     */
    private String name;
    private ChartGeneralConfiguration generalConfiguration;
    private ChartTitleConfiguration titleConfiguration;
    private ChartTooltipConfiguration tooltipConfiguration;
    private ChartLegendConfiguration legendConfiguration;
    private ChartXAxisConfiguration xAxisConfiguration;
    /**
     * Holds one default y axis after construction; setYAxisConfigurations with an empty list is
     * accepted and leaves none.
     */
    private List<ChartYAxisConfiguration> yAxisConfigurations;
    private ChartZAxisConfiguration zAxisConfiguration;
    private ChartColorAxisConfiguration colorAxisConfiguration;
    /**
     * Starts empty; plots get in only by passing a whole list to setPlotConfigurations, since the
     * getter returns a copy.
     */
    private List<ChartPlotConfiguration> plotConfigurations;
    private ChartMapConfiguration mapConfiguration;

    /**
     * Creates a configuration.
     */
    public ChartConfigurationObject() {
        // Each part gets its own new default object, so two configurations built by this
        // constructor share no sub-objects.
        generalConfiguration = new ChartGeneralConfigurationObject();
        titleConfiguration = new ChartTitleConfigurationObject();
        tooltipConfiguration = new ChartTooltipConfigurationObject();
        legendConfiguration = new ChartLegendConfigurationObject();
        xAxisConfiguration = new ChartXAxisConfigurationObject();
        yAxisConfigurations = new ArrayList<>();
        // A new configuration therefore has exactly one y axis, so index 0 of
        // getYAxisConfigurations() exists until the list is replaced.
        yAxisConfigurations.add(new ChartYAxisConfigurationObject());
        zAxisConfiguration = new ChartZAxisConfigurationObject();
        colorAxisConfiguration = new ChartColorAxisConfigurationObject();
        plotConfigurations = new ArrayList<>();
        mapConfiguration = new ChartMapConfigurationObject();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public VisualizationType getType() {
        return type;
    }

    @Override
    public ChartGeneralConfiguration getGeneralConfiguration() {
        return generalConfiguration;
    }

    @Override
    public void setGeneralConfiguration(ChartGeneralConfiguration config) {
        // A null argument is ignored instead of clearing the part; a non-null one is stored as
        // given, not copied, so later changes made through the caller's reference show up here.
        if (config != null) {
            this.generalConfiguration = config;
        }
    }

    @Override
    public ChartTitleConfiguration getTitleConfiguration() {
        return titleConfiguration;
    }

    @Override
    public void setTitleConfiguration(ChartTitleConfiguration config) {
        if (config != null) {
            this.titleConfiguration = config;
        }
    }

    @Override
    public ChartTooltipConfiguration getTooltipConfiguration() {
        return tooltipConfiguration;
    }

    @Override
    public void setTooltipConfiguration(ChartTooltipConfiguration config) {
        if (config != null) {
            this.tooltipConfiguration = config;
        }
    }

    @Override
    public ChartLegendConfiguration getLegendConfiguration() {
        return legendConfiguration;
    }

    @Override
    public void setLegendConfiguration(ChartLegendConfiguration config) {
        if (config != null) {
            this.legendConfiguration = config;
        }
    }

    @Override
    public ChartXAxisConfiguration getXAxisConfiguration() {
        return xAxisConfiguration;
    }

    @Override
    public void setXAxisConfiguration(ChartXAxisConfiguration config) {
        if (config != null) {
            this.xAxisConfiguration = config;
        }
    }

    @Override
    public List<ChartYAxisConfiguration> getYAxisConfigurations() {
        // Returns a copy on each call; on a fresh object, adding to the result and calling the
        // getter again still shows one y axis.
        return new ArrayList<>(yAxisConfigurations);
    }

    @Override
    public void setYAxisConfigurations(List<ChartYAxisConfiguration> configurations) {
        if (configurations != null) {
            // Stores a copy, so later changes to the caller's list are not seen here; the axis
            // objects themselves are shared.
            this.yAxisConfigurations = new ArrayList<>(configurations);
        }
    }

    @Override
    public ChartZAxisConfiguration getZAxisConfiguration() {
        return zAxisConfiguration;
    }

    @Override
    public void setZAxisConfiguration(ChartZAxisConfiguration config) {
        if (config != null) {
            this.zAxisConfiguration = config;
        }
    }

    @Override
    public ChartColorAxisConfiguration getColorAxisConfiguration() {
        return colorAxisConfiguration;
    }

    @Override
    public void setColorAxisConfiguration(ChartColorAxisConfiguration config) {
        if (config != null) {
            this.colorAxisConfiguration = config;
        }
    }

    @Override
    public List<ChartPlotConfiguration> getPlotConfigurations() {
        return new ArrayList<>(plotConfigurations);
    }

    @Override
    public void setPlotConfigurations(List<ChartPlotConfiguration> configurations) {
        if (configurations != null) {
            // Same copying as the y-axis setter: the list is copied, the plot objects are shared.
            this.plotConfigurations = new ArrayList<>(configurations);
        }
    }

    @Override
    public ChartMapConfiguration getMapConfiguration() {
        return mapConfiguration;
    }

    @Override
    public void setMapConfiguration(ChartMapConfiguration config) {
        if (config != null) {
            this.mapConfiguration = config;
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
        ChartConfigurationObject that = (ChartConfigurationObject) o;
        // Compares the name and all ten parts; lists compare element by element in order, so the
        // same y axes or plots in another order make the objects unequal.
        return Objects.equals(name, that.name) &&
                Objects.equals(generalConfiguration, that.generalConfiguration) &&
                Objects.equals(titleConfiguration, that.titleConfiguration) &&
                Objects.equals(tooltipConfiguration, that.tooltipConfiguration) &&
                Objects.equals(legendConfiguration, that.legendConfiguration) &&
                Objects.equals(xAxisConfiguration, that.xAxisConfiguration) &&
                Objects.equals(yAxisConfigurations, that.yAxisConfigurations) &&
                Objects.equals(zAxisConfiguration, that.zAxisConfiguration) &&
                Objects.equals(colorAxisConfiguration, that.colorAxisConfiguration) &&
                Objects.equals(plotConfigurations, that.plotConfigurations) &&
                Objects.equals(mapConfiguration, that.mapConfiguration);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal configurations get equal hash codes.
        return Objects.hash(name, generalConfiguration, titleConfiguration, tooltipConfiguration, legendConfiguration,
                xAxisConfiguration, yAxisConfigurations, zAxisConfiguration, colorAxisConfiguration, plotConfigurations,
                mapConfiguration);
    }
}
