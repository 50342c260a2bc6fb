/*
 * Numerical column over a double array, where NaN marks a missing entry; the minimum, maximum,
 * missing count and mean are computed in one pass at construction and stored in an immutable
 * statistics object.
 */
package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.charts.data.DataType;

public class ChartDataColumnSimpleNumerical implements ChartDataColumnSimple {

	private final ColumnStatistics statistics;
	private final double[] values;
	private final String name;
	private final boolean isSpecial;

	public ChartDataColumnSimpleNumerical(final String name, final double[] values, final boolean isSpecial) {
		// -Double.MAX_VALUE is the most negative finite double, unlike Double.MIN_VALUE, which is
		// positive.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		double sum = 0;

		this.values = values;

		int missingCount = 0;
		for (double d : values) {
			if (Double.isNaN(d)) {
				++missingCount;
			} else {
				if (d < min) {
					min = d;
				}
				if (d > max) {
					max = d;
				}
				sum += d;
			}
		}

		this.name = name;
		this.isSpecial = isSpecial;
		// The mean excludes missing entries: {10, NaN, 20} gives 30 / (3 - 1) = 15. With no
		// non-NaN values this is 0/0, which is NaN, and min and max keep their starting extremes.
		this.statistics = new ColumnStatisticsSimpleNumerical(missingCount, min, max, sum / (values.length - missingCount));
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public DataType getDataType() {
		return DataType.NUMERICAL;
	}

	@Override
	public boolean isNominal() {
		return false;
	}

	@Override
	public boolean isNumerical() {
		return true;
	}

	@Override
	public boolean isDateTime() {
		return false;
	}

	@Override
	public boolean isSpecial() {
		return this.isSpecial;
	}

	@Override
	public ColumnStatistics getStatistics() {
		return this.statistics;
	}

	@Override
	public int getNumberOfRows() {
		return this.values.length;
	}

	double getValue(final int index) {
		// The index is not checked; an out-of-range index throws ArrayIndexOutOfBoundsException.
		return this.values[index];
	}
}
