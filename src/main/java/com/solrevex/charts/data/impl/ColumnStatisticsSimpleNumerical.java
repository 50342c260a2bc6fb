/*
 * Immutable holder of a precomputed missing count, minimum, maximum and mean, used by both the
 * numerical and the date-time simple columns; values are returned exactly as the column passed
 * them, with no checks.
 */
package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ColumnStatistics;

class ColumnStatisticsSimpleNumerical implements ColumnStatistics {

	private final int missingCount;
	private final double minValue;
	private final double maxValue;
	private final double meanValue;

	ColumnStatisticsSimpleNumerical(final int missingCount, final double minValue, final double maxValue,
			final double meanValue) {
		this.missingCount = missingCount;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.meanValue = meanValue;
	}

	@Override
	public int getMissingCount() {
		return this.missingCount;
	}

	/**
	 * Always throws, so the interface default distinctNominalCountNotAbove also throws for these
	 * columns.
	 */
	@Override
	public int getDistinctNominalValueCount() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not supported for numerical column.");
	}

	/**
	 * For a column with no non-NaN values, this returns the column's starting bound,
	 * Double.MAX_VALUE.
	 */
	@Override
	public double getMinValue() throws UnsupportedOperationException {
		return this.minValue;
	}

	@Override
	public double getMaxValue() throws UnsupportedOperationException {
		return this.maxValue;
	}

	@Override
	public double getMeanValue() throws UnsupportedOperationException {
		return this.meanValue;
	}
}
