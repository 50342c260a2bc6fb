package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartXAxisConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartXAxisConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartXAxisConfigurationObject extends ChartRegularAxisConfigurationObject implements ChartXAxisConfiguration {

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public void setColumn(String column) {
        this.column = column;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        final ChartXAxisConfigurationObject that = (ChartXAxisConfigurationObject) o;

        return Objects.equals(this.column, that.column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.column);
    }

    private String column;
}
