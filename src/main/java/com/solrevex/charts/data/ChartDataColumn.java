package com.solrevex.charts.data;

/**
 * Semantic column of a ChartData object.
 * 
 */
public interface ChartDataColumn {

	/**
	 * Returns the type of this column. In the simple implementations it matches the isNominal,
	 * isNumerical and isDateTime flags.
	 */
	DataType getDataType();

	/**
	 * Returns the name of the column.
	 * 
	 * @return
	 */
	String getName();

	/**
	 * Returns true if this column contains nominal values.
	 * 
	 * @return
	 */
	boolean isNominal();

	/**
	 * Returns true if this column contains numerical values.
	 * 
	 * @return
	 */
	boolean isNumerical();

	/**
	 * Returns true if this column contains date and time values
	 * 
	 * @return
	 */
	boolean isDateTime();

	/**
	 * Returns true if this column contains multi-numeric values.
	 * 
	 * @return
	 */
	default boolean isMultiNumeric() {
		// Columns that do not override this are never multi-numeric.
		return false;
	}

	/**
	 * Returns true if this column contains multi-nominal values.
	 * 
	 * @return
	 */
	default boolean isMultiNominal() {
		// Columns that do not override this are never multi-nominal.
		return false;
	}

	/**
	 * Returns true if this column is a special attribute (e.g. id or label)
	 * 
	 * @return
	 */
	boolean isSpecial();

	/**
	 * Returns the associated ColumnStatistics.
	 * 
	 * @return
	 */
	ColumnStatistics getStatistics();

}
