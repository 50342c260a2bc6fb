// Stand-in for the belt table library's array cell type: an immutable array of real numbers.
package com.solrevex.belt.column.type;

public class RealArray {

	private final double[] values;

	public RealArray(double[] values) {
		this.values = values.clone();
	}

	public int size() {
		return values.length;
	}

	public double get(int index) {
		return values[index];
	}
}
