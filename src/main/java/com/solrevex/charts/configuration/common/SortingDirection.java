package com.solrevex.charts.configuration.common;

/**
 * Sorting directions available for sorting configurations.
 *
 */
public enum SortingDirection {

    /**
     * Sorting direction of the sort is ascending (from small number to big number or from A to Z).
     */
    ASCENDING,

    /**
     * Sorting direction of the sort is descending (from big number to small number. or from Z to A).
     */
    DESCENDING
}
