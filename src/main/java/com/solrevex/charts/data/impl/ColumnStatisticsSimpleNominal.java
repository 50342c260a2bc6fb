/*
 * Immutable holder of a nominal column's missing count and distinct-value count; the minimum,
 * maximum and mean methods throw UnsupportedOperationException.
 */
package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ColumnStatistics;

class ColumnStatisticsSimpleNominal implements ColumnStatistics {

	private final int missingCount;
	private final int distinctNominalValueCount;

	ColumnStatisticsSimpleNominal(final int missingCount, final int distinctNominalValueCount) {
		this.missingCount = missingCount;
		this.distinctNominalValueCount = distinctNominalValueCount;
	}

	@Override
	public int getMissingCount() {
		return this.missingCount;
	}

	/**
	 * This count also drives the interface default distinctNominalCountNotAbove, which compares it
	 * with <= against the given limit.
	 */
	@Override
	public int getDistinctNominalValueCount() throws UnsupportedOperationException {
		return this.distinctNominalValueCount;
	}

	/**
	 * These three always throw, so callers must check the column type with isNominal or
	 * isNumerical before asking for them.
	 */
	@Override
	public double getMinValue() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not supported for nominal column.");
	}

	@Override
	public double getMaxValue() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not supported for nominal column.");
	}

	@Override
	public double getMeanValue() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not supported for nominal column.");
	}
}
