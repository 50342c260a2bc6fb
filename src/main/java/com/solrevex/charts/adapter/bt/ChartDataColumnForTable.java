package com.solrevex.charts.adapter.bt;

import com.solrevex.belt.column.Column;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.charts.data.DataType;

/**
 * Implementation of {@link ChartDataColumn} for a column of a belt table. Holds only the statistics, not the
 * column's values.
 */
class ChartDataColumnForTable implements ChartDataColumn {

	private String name;
	private DataType dataType;
	private ColumnStatisticsForTable columnStatistics;

	/**
	 * @param values
	 *            the table column, scanned once for the statistics
	 */
	ChartDataColumnForTable(String name, DataType dataType, Column values) {
		this.name = name;
		this.dataType = dataType;
		this.columnStatistics = new ColumnStatisticsForTable(this, values);
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isNominal() {
		return dataType == DataType.NOMINAL;
	}

	@Override
	public boolean isNumerical() {
		return dataType == DataType.NUMERICAL;
	}

	@Override
	public boolean isDateTime() {
		return dataType == DataType.DATE_TIME;
	}

	@Override
	public boolean isMultiNumeric() {
		return dataType == DataType.MULTI_NUMERIC;
	}

	@Override
	public boolean isMultiNominal() {
		return dataType == DataType.MULTI_NOMINAL;
	}

	@Override
	public boolean isSpecial() {
		return false;
	}

	@Override
	public ColumnStatistics getStatistics() {
		return columnStatistics;
	}

	/** Returns the code of a nominal value: its position among the column's distinct values, NaN if unknown. */
	double getNominalIndex(String value) {
		Integer index = columnStatistics.getNominalIndices().get(value);
		return index != null ? index : Double.NaN;
	}
}
