package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartAxisConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartAxisConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartAxisConfigurationObject implements ChartAxisConfiguration {

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Double getMinValue() {
        return minValue;
    }

    @Override
    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    @Override
    public Double getMaxValue() {
        return maxValue;
    }

    @Override
    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartAxisConfigurationObject that = (ChartAxisConfigurationObject) o;

        return Objects.equals(this.id, that.id) &&
               Objects.equals(this.minValue, that.minValue) &&
               Objects.equals(this.maxValue, that.maxValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.minValue, this.maxValue);
    }

    private String id;
    /**
     * Null means the bound is not fixed.
     */
    private Double minValue;
    private Double maxValue;
}
