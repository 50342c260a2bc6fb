// Stand-in for the host studio's value type ontology: the attribute value types and their isA hierarchy.
package com.solrevex.tools;

public class Ontology {

	public static final int ATTRIBUTE_VALUE = 0;
	public static final int NOMINAL = 1;
	public static final int NUMERICAL = 2;
	public static final int REAL = 3;
	public static final int STRING = 4;
	public static final int BINOMINAL = 5;
	public static final int POLYNOMINAL = 6;
	public static final int FILE_PATH = 7;
	public static final int DATE_TIME = 8;
	public static final int DATE = 9;
	public static final int TIME = 10;

	/** Parent of each value type, indexed by the type; the root has none (-1). */
	private static final int[] PARENT = { -1, ATTRIBUTE_VALUE, ATTRIBUTE_VALUE, NUMERICAL, NOMINAL, NOMINAL, NOMINAL,
			NOMINAL, ATTRIBUTE_VALUE, DATE_TIME, DATE_TIME };

	private Ontology() {
	}

	/** True if the value type is the given super type or lies below it. */
	public static boolean isA(int valueType, int superType) {
		for (int type = valueType; type >= 0; type = PARENT[type]) {
			if (type == superType) {
				return true;
			}
		}
		return false;
	}
}
