package com.solrevex.charts.plot.provider;

/** Enum for the different aggregation support types. */
public enum AggregationSupport {
	/**
	 * NONE means the plot type offers no aggregation support.
	 */
	NONE, PREDEFINED_GROUP, // The plot type supports aggregation if the group attribute has a predefined range of values
	SINGLE_GROUP, // The plot type supports aggregation regarding one grouping (most common)
	TWO_GROUPS // The plot type supports aggregation of two groupings
}
