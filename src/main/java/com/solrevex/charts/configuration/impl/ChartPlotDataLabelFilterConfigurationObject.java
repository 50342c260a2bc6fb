package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotDataLabelFilterConfiguration;
import com.solrevex.charts.configuration.common.FilterOperator;

import java.util.Objects;

/**
 * Implementation of {@link ChartPlotDataLabelFilterConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotDataLabelFilterConfigurationObject implements ChartPlotDataLabelFilterConfiguration {

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public FilterOperator getFilterOperator() {
        return filterOperator;
    }

    @Override
    public void setFilterOperator(FilterOperator filterOperator) {
        // A null argument is ignored, so the operator is never null.
        if (filterOperator != null) {
            this.filterOperator = filterOperator;
        }
    }

    @Override
    public String getFilterProperty() {
        return filterProperty;
    }

    @Override
    public void setFilterProperty(String filterProperty) {
        this.filterProperty = filterProperty;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    @Override
    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartPlotDataLabelFilterConfigurationObject that = (ChartPlotDataLabelFilterConfigurationObject) o;

        return this.enabled == that.enabled &&
               this.filterOperator == that.filterOperator &&
               Objects.equals(this.filterProperty, that.filterProperty) &&
               Objects.equals(this.filterValue, that.filterValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.enabled, this.filterOperator.name(), this.filterProperty, this.filterValue);
    }

    private boolean enabled = false;
    private FilterOperator filterOperator = FilterOperator.GREATER_THAN;
    private String filterProperty;
    private String filterValue;
}
