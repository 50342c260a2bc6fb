package com.solrevex.charts.data;

import java.util.List;

/**
 * ChartData provides data for charts. There are specialized interfaces for this purpose that can be
 * implemented in a lean mode or delegate to a thin Column objects.
 * 
 */
public interface ChartData {

	/**
	 * Returns a human readable name of the data.
	 * 
	 * @return
	 */
	String getName();

	/**
	 * Returns a human readable source of the data, e.g. IOObject.getSource().
	 * 
	 * @return
	 */
	String getSource();

	/**
	 * Returns the number of rows of this data set.
	 * 
	 * @return
	 */
	int size();

	/**
	 * Returns all columns.
	 * 
	 * @return
	 */
	List<ChartDataColumn> getAllColumns();

	/**
	 * Returns the ID column or null. The ID column will be included in all columns as well.
	 * 
	 * @return
	 */
	ChartDataColumn getIDColumn();

	/**
	 * Returns the label column or null. The label column will be included in all columns as well.
	 * 
	 * @return
	 */
	ChartDataColumn getLabelColumn();

	/**
	 * Returns the column with the given column name and null if no such column exists.
	 * 
	 * @param columnName
	 * @return
	 */
	ChartDataColumn getColumn(String columnName);

	/**
	 * Returns a specific row object of this data set.
	 * 
	 * @param row
	 * @return
	 */
	ChartDataRow getRow(int row);

	/**
	 * This method allows to discard resourced after its use (e.g. after closing a view). The
	 * default implementation has an empty body.
	 */
	default void discard() {
	}
}
