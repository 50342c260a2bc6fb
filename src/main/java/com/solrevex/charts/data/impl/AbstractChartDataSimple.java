/*
 * Holds in-memory simple columns and exposes them as chart data, with one lightweight row object
 * per row index; each row reads its values from whichever column it is asked about. The label and
 * ID columns are merged into the column list at construction, and the row count comes from the
 * first column.
 */
package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChartDataSimple implements ChartData {

	private final List<ChartDataColumnSimple> columns;

	private final ChartDataColumnSimple labelColumn;

	private final ChartDataColumnSimple idColumn;

	private final List<ChartDataRow> rows;

	public AbstractChartDataSimple(final List<ChartDataColumnSimple> columns, final ChartDataColumnSimple labelColumn,
			final ChartDataColumnSimple idColumn) {

		if (columns == null) {
			throw new IllegalArgumentException("columns must not be null!");
		}
		this.columns = columns;
		this.labelColumn = labelColumn;
		// The caller's list is stored and extended rather than copied, so it gains the label and
		// ID columns too; contains keeps a column from being added twice.
		if (labelColumn != null && !this.columns.contains(labelColumn)) {
			this.columns.add(labelColumn);
		}
		this.idColumn = idColumn;
		if (idColumn != null && !this.columns.contains(idColumn)) {
			this.columns.add(idColumn);
		}

		// Only the first column's length counts; with no columns the data set has zero rows.
		int numberOfRows = !columns.isEmpty() ? columns.get(0).getNumberOfRows() : 0;
		this.rows = new ArrayList<>(!columns.isEmpty() ? numberOfRows : 0);

		for (int i = 0; i < numberOfRows; i++) {
			this.rows.add(new ChartDataRowSimple(i));
		}
	}

	@Override
	public int size() {
		return this.rows.size();
	}

	@Override
	public List<ChartDataColumn> getAllColumns() {
		// Returns a copy, so callers cannot change the stored columns.
		return new ArrayList<>(this.columns);
	}

	@Override
	public ChartDataColumn getIDColumn() {
		return this.idColumn;
	}

	@Override
	public ChartDataColumn getLabelColumn() {
		return this.labelColumn;
	}

	@Override
	public ChartDataColumn getColumn(final String columnName) {
		// Returns the first match; a null name never matches and yields null.
		return this.columns.stream().filter(col -> columnName != null && columnName.equals(col.getName())).findFirst()
				.orElse(null);
	}

	@Override
	public ChartDataRow getRow(final int index) {
		// Out-of-range indices return null instead of throwing.
		if (index >= 0 && index < rows.size()) {
			return this.rows.get(index);
		} else {
			return null;
		}
	}


}
