package com.solrevex.charts.configuration.common;

/**
 * Sorting sources of aggregation transformations.
 *
 */
public enum AggregationSortingSource {

    /**
     * No sorting is applied to the result.
     */
    NONE,

    /**
     * Results are sorted based on the group-by column.
     */
    GROUP_BY_COLUMN,

    /**
     * Results are sorted based on the result of the aggregation.
     */
    VALUE_COLUMN

}
