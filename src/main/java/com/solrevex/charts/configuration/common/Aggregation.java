package com.solrevex.charts.configuration.common;

/**
 * Aggregation methods to use in a chart or map.
 *
 */
public enum Aggregation {
    AVERAGE(false, false),
    /**
     * COUNT is the only method that accepts nominal dimensions.
     */
    COUNT(true, false),
    LEAST(false, false),
    MINIMUM(false, false),
    MAXIMUM(false, false),
    MEDIAN(false, false),
    MODE(false, false),
    PRODUCT(false, false),
    /**
     * QUANTILE is the only entry that takes a parameter; 75.0 is what getDefaultParameterValue
     * returns for it.
     */
    QUANTILE(false, true, 75.0),
    STANDARD_DEVIATION(false, false),
    SUM(false, false),
    VARIANCE(false, false);

    private final boolean supportsNominal;
    private final boolean hasParameter;
    private final Double defaultParameterValue;

    /**
     * Varargs lets entries omit the default; only the first extra value is kept, and an entry
     * given none stores null.
     */
    Aggregation(boolean supportsNominal, boolean hasParameter, Double... defaultParameterValue) {
        this.supportsNominal = supportsNominal;
        this.hasParameter = hasParameter;
        this.defaultParameterValue = defaultParameterValue.length > 0 ? defaultParameterValue[0] : null;
    }

    /**
     * Check, if invoking the aggregation method on a nominal dimension is supported, otherwise numeric dimensions must be used for aggregation.
     *
     * @return false if only numeric columns are supported as dimensions, otherwise true.
     */
    public boolean isSupportingNominal() {
        return supportsNominal;
    }

    /**
     * Check whether the aggregation method requires a parameter
     *
     * @return true if a parameter is required
     */
    public boolean hasParameter() {
        return hasParameter;
    }

    /**
     * Get the default parameter value for the aggregation. Will return {@code null} if no default parameter is available.
     *
     * @return a parameter value or {@code null}
     */
    public Double getDefaultParameterValue() {
        return defaultParameterValue;
    }

}
