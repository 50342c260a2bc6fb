// Stand-in for the host studio's attribute (a column of an example set) with its value type and nominal mapping.
package com.solrevex.example;

import com.solrevex.tools.Ontology;

public class Attribute {

	private final String name;
	private final int valueType;
	private final NominalMapping mapping = new NominalMapping();
	/** Position of this attribute's values in an example's data row, set when added to an example set. */
	int index;

	/** @param valueType a value type of {@link Ontology} */
	public Attribute(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}

	public boolean isNominal() {
		return Ontology.isA(valueType, Ontology.NOMINAL);
	}

	public boolean isNumerical() {
		return Ontology.isA(valueType, Ontology.NUMERICAL);
	}

	public boolean isDateTime() {
		return Ontology.isA(valueType, Ontology.DATE_TIME);
	}

	public NominalMapping getMapping() {
		return mapping;
	}
}
