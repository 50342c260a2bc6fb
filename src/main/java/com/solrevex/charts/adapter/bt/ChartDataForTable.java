package com.solrevex.charts.adapter.bt;

import com.solrevex.belt.column.Column;
import com.solrevex.belt.table.Table;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.data.DataType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Provides read-only access to a belt {@link Table}: one column per table column, in the table's order.
 *
 */
public class ChartDataForTable implements ChartData {

	/** Gives the table, or null once a weakly held table has been collected. */
	private Supplier<Table> tableSupplier;
	private String name;
	private String source;
	private Map<String, ChartDataColumn> columnMap;

	/**
	 * Creates a new adapter for the given table.
	 *
	 * @param table
	 *            the table, must not be {@code null}
	 * @param name
	 *            the human readable name of the data
	 * @param source
	 *            the human readable source of the data
	 * @param weakReference
	 *            if the table is held weakly, so charts do not keep it alive; once it is collected size is 0,
	 *            columns are empty and lookups return null
	 */
	public ChartDataForTable(Table table, String name, String source, boolean weakReference) {
		if (table == null) {
			throw new IllegalArgumentException("table must not be null!");
		}
		if (weakReference) {
			WeakReference<Table> tableWeakReference = new WeakReference<>(table);
			this.tableSupplier = tableWeakReference::get;
		} else {
			this.tableSupplier = () -> table;
		}
		this.name = name;
		this.source = source;
		initAdapter(table);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public int size() {
		Table table = getTable();
		return table != null ? table.height() : 0;
	}

	@Override
	public List<ChartDataColumn> getAllColumns() {
		return getTable() != null ? new ArrayList<>(columnMap.values()) : Collections.emptyList();
	}

	@Override
	public ChartDataColumn getIDColumn() {
		return null;
	}

	@Override
	public ChartDataColumn getLabelColumn() {
		return null;
	}

	@Override
	public ChartDataColumn getColumn(String columnName) {
		return getTable() != null ? columnMap.get(columnName) : null;
	}

	@Override
	public ChartDataRow getRow(int index) {
		return getTable() != null ? new ChartDataRowForTable(this, index) : null;
	}

	Table getTable() {
		return tableSupplier.get();
	}

	private void initAdapter(Table table) {
		columnMap = new LinkedHashMap<>();
		for (String label : table.labels()) {
			Column column = table.column(label);
			columnMap.put(label, new ChartDataColumnForTable(label, toDataType(column), column));
		}
	}

	private static DataType toDataType(Column column) {
		switch (column.type()) {
			case NOMINAL:
				return DataType.NOMINAL;
			case DATE_TIME:
				return DataType.DATE_TIME;
			case REAL_ARRAY:
				return DataType.MULTI_NUMERIC;
			case TEXT_SET:
				return DataType.MULTI_NOMINAL;
			default:
				return DataType.NUMERICAL;
		}
	}
}
