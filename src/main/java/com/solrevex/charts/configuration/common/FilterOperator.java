package com.solrevex.charts.configuration.common;

/**
 * Filter operators available for charts and maps.
 *
 */
public enum FilterOperator {
    GREATER_THAN,

    LESS_THAN,

    /**
     * GREATER_EQUALS and LESS_EQUALS include the bound, unlike the two above.
     */
    GREATER_EQUALS,

    LESS_EQUALS,

    EQUALS
}
