// Stand-in for the host studio's example: one row of an example set, read through its attributes.
package com.solrevex.example;

import com.solrevex.tools.NumberTools;

import java.time.Instant;

public class Example {

	private final double[] data;

	Example(double[] data) {
		this.data = data;
	}

	/** The stored value: the mapping index for nominal attributes, epoch milliseconds for dates, NaN if missing. */
	public double getValue(Attribute attribute) {
		return data[attribute.index];
	}

	public String getNominalValue(Attribute attribute) {
		return attribute.getMapping().mapIndex((int) getValue(attribute));
	}

	public String getValueAsString(Attribute attribute) {
		double value = getValue(attribute);
		if (Double.isNaN(value)) {
			return "?";
		} else if (attribute.isNominal()) {
			return getNominalValue(attribute);
		} else if (attribute.isDateTime()) {
			return Instant.ofEpochMilli((long) value).toString();
		}
		return NumberTools.formatIntegerIfPossible(value);
	}
}
