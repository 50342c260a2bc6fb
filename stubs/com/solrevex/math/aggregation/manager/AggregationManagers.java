// Stand-in for the host studio's registry of aggregation functions: makes the numeric functions by name.
package com.solrevex.math.aggregation.manager;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.descriptive.summary.Product;

public enum AggregationManagers {

	INSTANCE;

	public NumericAggregationFunction getNumericAggregationFunction(String name) {
		return getNumericAggregationFunction(name, Double.NaN);
	}

	/**
	 * @param parameter the percentile (0 < p <= 100) for "percentile", ignored otherwise
	 */
	public NumericAggregationFunction getNumericAggregationFunction(String name, double parameter) {
		switch (name) {
			case "average":
				return new NumericAggregationFunction(DescriptiveStatistics::getMean);
			case "count":
				return new NumericAggregationFunction(DescriptiveStatistics::getN);
			case "least":
				return new NumericAggregationFunction(s -> byFrequency(s, false));
			case "minimum":
				return new NumericAggregationFunction(DescriptiveStatistics::getMin);
			case "maximum":
				return new NumericAggregationFunction(DescriptiveStatistics::getMax);
			case "median":
				return new NumericAggregationFunction(s -> s.getPercentile(50));
			case "mode":
				return new NumericAggregationFunction(s -> byFrequency(s, true));
			case "product":
				return new NumericAggregationFunction(s -> s.apply(new Product()));
			case "percentile":
				return new NumericAggregationFunction(s -> s.getPercentile(parameter));
			case "standard deviation":
				return new NumericAggregationFunction(DescriptiveStatistics::getStandardDeviation);
			case "sum":
				return new NumericAggregationFunction(DescriptiveStatistics::getSum);
			case "variance":
				return new NumericAggregationFunction(DescriptiveStatistics::getVariance);
			default:
				throw new IllegalArgumentException("Unknown aggregation function: " + name);
		}
	}

	/** The most (or least) frequent value; on a tie the smallest such value. NaN without values. */
	private static double byFrequency(DescriptiveStatistics statistics, boolean most) {
		Map<Double, Integer> counts = new TreeMap<>();
		for (double value : statistics.getValues()) {
			counts.merge(value, 1, Integer::sum);
		}
		double result = Double.NaN;
		int best = most ? 0 : Integer.MAX_VALUE;
		for (Map.Entry<Double, Integer> entry : counts.entrySet()) {
			if (most ? entry.getValue() > best : entry.getValue() < best) {
				best = entry.getValue();
				result = entry.getKey();
			}
		}
		return result;
	}
}
