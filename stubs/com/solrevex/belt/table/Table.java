// Stand-in for the belt table library's table: labelled columns of equal height.
package com.solrevex.belt.table;

import com.solrevex.belt.column.Column;

import java.util.List;

public class Table {

	private final List<String> labels;
	private final List<Column> columns;

	/** @param columns one column per label, in the same order */
	public Table(List<String> labels, List<Column> columns) {
		this.labels = labels;
		this.columns = columns;
	}

	public List<String> labels() {
		return labels;
	}

	public Column column(String label) {
		int index = labels.indexOf(label);
		return index >= 0 ? columns.get(index) : null;
	}

	public int height() {
		return columns.isEmpty() ? 0 : columns.get(0).size();
	}
}
