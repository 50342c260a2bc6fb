/*
 * Holds how a plot's rows are grouped and aggregated: an on/off flag, the columns to group by, an
 * aggregation function with an optional numeric parameter, and a sort direction and source.
 * Defaults are disabled, no grouping columns, COUNT, descending and no sorting source. The column
 * list is copied both when it is set and when it is read, so callers do not share it with this
 * object. Equality and hashing cover all six fields.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.AggregationSortingSource;
import com.solrevex.charts.configuration.common.SortingDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotAggregationConfigurationObject implements ChartPlotAggregationConfiguration {

    private boolean enabled = false;
    /**
     * Never null, because the setter ignores null and otherwise stores a copy.
     */
    private List<String> groupByColumns = new ArrayList<>();

    private Aggregation aggregationFunction = Aggregation.COUNT;
    /**
     * Null by default; the setter stores any value, including null.
     */
    private Double aggregationParameter;

    private SortingDirection sortingDirection = SortingDirection.DESCENDING;
    private AggregationSortingSource sortingSource = AggregationSortingSource.NONE;

    public ChartPlotAggregationConfigurationObject() {
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enableAggregations) {
        this.enabled = enableAggregations;
    }

    @Override
    public List<String> getGroupByColumns() {
        // Locks the current list while copying it, so the returned list can be changed without
        // touching this object.
        synchronized (this.groupByColumns) {
            return new ArrayList<>(this.groupByColumns);
        }
    }

    @Override
    public void setGroupByColumns(List<String> groupByColumns) {
        if (groupByColumns != null) {
            // A new ArrayList replaces the field instead of refilling the old one, so later
            // changes to the caller's list have no effect here.
            this.groupByColumns = new ArrayList<>(groupByColumns);
        }
    }

    @Override
    public Aggregation getAggregationFunction() {
        return aggregationFunction;
    }

    @Override
    public void setAggregationFunction(Aggregation aggregationFunction) {
        // Null is ignored, which keeps the field non-null for the name() calls in equals and
        // hashCode.
        if (aggregationFunction != null) {
            this.aggregationFunction = aggregationFunction;
        }
    }

    @Override
    public Double getAggregationParameter() {
        return aggregationParameter;
    }

    @Override
    public void setAggregationParameter(Double aggregationParameter) {
        this.aggregationParameter = aggregationParameter;
    }

    @Override
    public SortingDirection getSortingDirection() {
        return sortingDirection;
    }

    @Override
    public void setSortingDirection(SortingDirection sortingDirection) {
        this.sortingDirection = sortingDirection;
    }

    @Override
    public AggregationSortingSource getSortingSource() {
        return sortingSource;
    }

    @Override
    public void setSortingSource(AggregationSortingSource sortingSource) {
        this.sortingSource = sortingSource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChartPlotAggregationConfigurationObject that = (ChartPlotAggregationConfigurationObject) o;
        // The function is compared by its enum name, and the other fields use Objects.equals,
        // which treats two nulls as equal.
        return enabled == that.enabled && Objects.equals(groupByColumns, that.groupByColumns)
                && Objects.equals(aggregationParameter, that.aggregationParameter)
                && Objects.equals(sortingDirection, that.sortingDirection)
                && Objects.equals(sortingSource, that.sortingSource)
                && Objects.equals(aggregationFunction.name(), that.aggregationFunction.name());
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, groupByColumns, aggregationFunction.name(), aggregationParameter, sortingDirection,
                sortingSource);
    }
}
