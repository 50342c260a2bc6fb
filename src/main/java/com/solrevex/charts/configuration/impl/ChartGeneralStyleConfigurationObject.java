package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartGeneralStyleConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartGeneralStyleConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartGeneralStyleConfigurationObject implements ChartGeneralStyleConfiguration {

    @Override
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String getPlotBackgroundColor() {
        return plotBackgroundColor;
    }

    @Override
    public void setPlotBackgroundColor(String plotBackgroundColor) {
        this.plotBackgroundColor = plotBackgroundColor;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartGeneralStyleConfigurationObject that = (ChartGeneralStyleConfigurationObject) o;

        return Objects.equals(this.backgroundColor, that.backgroundColor) &&
               Objects.equals(this.plotBackgroundColor, that.plotBackgroundColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.backgroundColor, this.plotBackgroundColor);
    }

    /**
     * Null leaves the background to the chart's default.
     */
    private String backgroundColor;
    private String plotBackgroundColor;
}
