/*
 * Row view that stores only a row index and, on each call, dispatches on the concrete simple
 * column class to read that index from the column. Any other column class causes
 * UnsupportedOperationException.
 */
package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.tools.DateTools;

import java.util.Date;

class ChartDataRowSimple implements ChartDataRow {

	private final int row;

	ChartDataRowSimple(final int row) {
		this.row = row;
	}

	@Override
	public String getValueAsString(final ChartDataColumn column) {
		if (column instanceof ChartDataColumnSimpleNominal) {
			return ((ChartDataColumnSimpleNominal) column).getNominalValue(row);
		} else if (column instanceof ChartDataColumnSimpleNumerical) {
			// String.valueOf on a double, so 2 becomes "2.0" and a missing value becomes "NaN".
			return String.valueOf(((ChartDataColumnSimpleNumerical) column).getValue(row));
		} else if (column instanceof ChartDataColumnSimpleDatetime) {
			// The long millisecond value is wrapped in a Date before it is formatted.
			return DateTools.INSTANCE.formatDateTime(new Date(((ChartDataColumnSimpleDatetime) column).getValue(row)),
					null);
		} else {
			throw new UnsupportedOperationException("column type unknown!");
		}
	}

	@Override
	public double getValue(final ChartDataColumn column) {
		if (column instanceof ChartDataColumnSimpleNominal) {
			// Looks up the row's string in the column's distinct-value list, so equal strings get
			// the same code, e.g. every "a" row gets the same index.
			return ((ChartDataColumnSimpleNominal) column)
					.getIndexOfString(((ChartDataColumnSimpleNominal) column).getNominalValue(row));
		} else if (column instanceof ChartDataColumnSimpleNumerical) {
			return ((ChartDataColumnSimpleNumerical) column).getValue(row);
		} else if (column instanceof ChartDataColumnSimpleDatetime) {
			// The truncated long is widened back to a double.
			return ((ChartDataColumnSimpleDatetime) column).getValue(row);
		} else {
			throw new UnsupportedOperationException("column type unknown!");
		}
	}
}
