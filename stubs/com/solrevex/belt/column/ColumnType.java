// Stand-in for the belt table library's column types.
package com.solrevex.belt.column;

public enum ColumnType {
	/** Double values, NaN or null when missing. */
	REAL,
	/** String values. */
	NOMINAL,
	/** {@link java.time.Instant} values. */
	DATE_TIME,
	/** {@link com.solrevex.belt.column.type.RealArray} values. */
	REAL_ARRAY,
	/** Sets of strings ({@link java.util.Collection} of String). */
	TEXT_SET
}
