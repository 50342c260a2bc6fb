package com.solrevex.charts.data;

import com.solrevex.belt.column.type.RealArray;

import java.util.Collection;

/**
 * Row object for chart data.
 * 
 */
public interface ChartDataRow {

	/**
	 * Returns a String representation of this row value for a given column.
	 * @param column
	 * @return
	 */
	String getValueAsString(ChartDataColumn column);

	/**
	 * Returns a numerical value of this row for a given column. This value might be the encoded (nominal) value.
	 * @param column
	 * @return
	 */
	double getValue(ChartDataColumn column);


	/**
	 * Returns the String collection of the {@link ChartDataRow} for a given column.
	 * @param column
	 * @return a collection of Strings, the default implementation returns null.
	 */
	default Collection<String> getValueAsStringCollection(ChartDataColumn column) {
		// Column types without collection values get null here, so callers must check for null.
		return null;
	}

	/**
	 * Returns the {@link RealArray} of the {@link ChartDataRow}.
	 * @param column
	 * @return
	 */
	default RealArray getValueAsRealArray(ChartDataColumn column) {
		// Null for column types without array values. The simple rows do not override this.
		return null;
	}

}
