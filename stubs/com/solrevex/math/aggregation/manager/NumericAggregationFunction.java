// Stand-in for the host studio's numeric aggregation function: keeps the values it accepts, skipping
// missing (NaN) ones, and computes its function over them.
package com.solrevex.math.aggregation.manager;

import java.util.function.ToDoubleFunction;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class NumericAggregationFunction {

	private final DescriptiveStatistics values = new DescriptiveStatistics();
	private final ToDoubleFunction<DescriptiveStatistics> function;

	NumericAggregationFunction(ToDoubleFunction<DescriptiveStatistics> function) {
		this.function = function;
	}

	public void accept(double value) {
		if (!Double.isNaN(value)) {
			values.addValue(value);
		}
	}

	/** @return the function's result over the accepted values */
	public double getValue() {
		return function.applyAsDouble(values);
	}
}
