// Stand-in for the host studio's attribute weights: a weight per attribute name.
package com.solrevex.example;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttributeWeights {

	private final String source;
	private final Map<String, Double> weights = new LinkedHashMap<>();

	public AttributeWeights(String source) {
		this.source = source;
	}

	public void setWeight(String attributeName, double weight) {
		weights.put(attributeName, weight);
	}

	public double getWeight(String attributeName) {
		return weights.getOrDefault(attributeName, Double.NaN);
	}

	public Set<String> getAttributeNames() {
		return weights.keySet();
	}

	public int size() {
		return weights.size();
	}

	public String getSource() {
		return source;
	}
}
