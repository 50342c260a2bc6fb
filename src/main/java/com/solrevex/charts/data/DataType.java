package com.solrevex.charts.data;

/**
 * Type of the data for a column.
 *
 */
public enum DataType {
	/**
	 * Each simple column implementation returns one fixed constant from getDataType.
	 */
	NUMERICAL, NOMINAL, DATE_TIME, MULTI_NUMERIC, MULTI_NOMINAL
}
