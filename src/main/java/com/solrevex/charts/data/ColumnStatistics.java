package com.solrevex.charts.data;

/**
 * Statistics of a data column.
 * 
 * 
 */
public interface ColumnStatistics {

	/**
	 * Returns the number of missing values (nans or nulls) of this column.
	 * 
	 * @return
	 */
	int getMissingCount();

	/**
	 * Returns the number of distinct values in this nominal column. This method may only be called
	 * if {@link ChartDataColumn#isNominal()} returns true.
	 */
	int getDistinctNominalValueCount() throws UnsupportedOperationException;

	/**
	 * Only to be called if {@link #getDistinctNominalValueCount()} can be a chart relevant amount
	 * @param value
	 * @return
	 */
	default boolean distinctNominalCountNotAbove(int value) throws UnsupportedOperationException{
		// Example: with 5 distinct values, a limit of 5 gives true and a limit of 4 gives false.
		// Numerical statistics throw UnsupportedOperationException from the delegated call.
		return getDistinctNominalValueCount() <= value;
	}

	/**
	 * Returns the minimum of this numerical column. This method may only be called if
	 * {@link ChartDataColumn#isNumerical()} returns true.
	 */
	double getMinValue() throws UnsupportedOperationException;

	/**
	 * Returns the maximum of this numerical column. This method may only be called if
	 * {@link ChartDataColumn#isNumerical()} returns true.
	 */
	double getMaxValue() throws UnsupportedOperationException;

	/**
	 * Returns the mean value of this numerical column. This method may only be called if
	 * {@link ChartDataColumn#isNumerical()} returns true.
	 */
	double getMeanValue() throws UnsupportedOperationException;

}
