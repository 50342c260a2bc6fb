// Stand-in for the belt table library's column: typed values, read by row index.
package com.solrevex.belt.column;

public class Column {

	private final ColumnType type;
	private final Object[] values;

	/** @param values one value per row, {@code null} for a missing value; numbers for numeric types */
	public Column(ColumnType type, Object... values) {
		this.type = type;
		this.values = values;
	}

	public ColumnType type() {
		return type;
	}

	public int size() {
		return values.length;
	}

	public Object getObject(int row) {
		return values[row];
	}
}
