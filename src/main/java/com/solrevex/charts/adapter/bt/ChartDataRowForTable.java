package com.solrevex.charts.adapter.bt;

import com.solrevex.belt.column.Column;
import com.solrevex.belt.column.type.RealArray;
import com.solrevex.belt.table.Table;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.tools.DateTools;
import com.solrevex.tools.NumberTools;

import java.time.Instant;
import java.util.Collection;
import java.util.Date;

/**
 * Implementation of {@link ChartDataRow} for a row of a belt table. Holds only the row index and reads the values
 * from the table on demand; only columns created by {@link ChartDataForTable} may be passed in.
 */
class ChartDataRowForTable implements ChartDataRow {

	private static final String MISSING_VALUE = "?";

	private ChartDataForTable adapter;
	private int index;

	ChartDataRowForTable(ChartDataForTable adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public String getValueAsString(ChartDataColumn column) {
		Object value = getObject(column);
		if (value == null) {
			return MISSING_VALUE;
		} else if (column.isNumerical()) {
			double number = ((Number) value).doubleValue();
			return Double.isNaN(number) ? MISSING_VALUE : NumberTools.formatIntegerIfPossible(number);
		} else if (column.isDateTime()) {
			return DateTools.INSTANCE.formatDateTime(Date.from((Instant) value), null);
		}
		return String.valueOf(value);
	}

	@Override
	public double getValue(ChartDataColumn column) {
		Object value = getObject(column);
		if (value == null) {
			return Double.NaN;
		} else if (column.isNumerical()) {
			return ((Number) value).doubleValue();
		} else if (column.isDateTime()) {
			return ((Instant) value).toEpochMilli();
		} else if (column.isNominal()) {
			return ((ChartDataColumnForTable) column).getNominalIndex(value.toString());
		}
		// multi-valued cells have no single value
		return Double.NaN;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<String> getValueAsStringCollection(ChartDataColumn column) {
		return column != null && column.isMultiNominal() ? (Collection<String>) getObject(column) : null;
	}

	@Override
	public RealArray getValueAsRealArray(ChartDataColumn column) {
		return column != null && column.isMultiNumeric() ? (RealArray) getObject(column) : null;
	}

	/** The cell's value, {@code null} if missing, for a null column or once the table has been collected. */
	private Object getObject(ChartDataColumn column) {
		Table table = adapter.getTable();
		Column values = table != null && column != null ? table.column(column.getName()) : null;
		return values != null ? values.getObject(index) : null;
	}
}
