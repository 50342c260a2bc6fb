// Stand-in for the host studio's data object wrapping a belt table, with its name and source.
package com.solrevex.adaption.belt;

import com.solrevex.belt.table.Table;

public class IOTable {

	private final Table table;
	private final String name;
	private final String source;

	public IOTable(Table table, String name, String source) {
		this.table = table;
		this.name = name;
		this.source = source;
	}

	public Table getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}
}
