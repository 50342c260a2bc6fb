// Stand-in for the host studio's numerical matrix (e.g. a correlation matrix) with named rows and columns.
package com.solrevex.operator.visualization.dependencies;

public class NumericalMatrix {

	private final String name;
	private final String source;
	private final String[] rowNames;
	private final String[] columnNames;
	private final double[][] values;

	/** @param values the values, indexed by row then column */
	public NumericalMatrix(String name, String source, String[] rowNames, String[] columnNames, double[][] values) {
		this.name = name;
		this.source = source;
		this.rowNames = rowNames;
		this.columnNames = columnNames;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public int getNumberOfRows() {
		return rowNames.length;
	}

	public int getNumberOfColumns() {
		return columnNames.length;
	}

	public String getRowName(int row) {
		return rowNames[row];
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public double getValue(int row, int column) {
		return values[row][column];
	}
}
