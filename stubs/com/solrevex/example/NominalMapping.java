// Stand-in for the host studio's nominal value mapping of an attribute: each distinct string gets an index.
package com.solrevex.example;

import java.util.ArrayList;
import java.util.List;

public class NominalMapping {

	private final List<String> values = new ArrayList<>();

	/** Returns the index of the value, adding it to the mapping when it is new. */
	public int mapString(String value) {
		int index = values.indexOf(value);
		if (index < 0) {
			values.add(value);
			index = values.size() - 1;
		}
		return index;
	}

	public String mapIndex(int index) {
		return values.get(index);
	}

	public List<String> getValues() {
		return values;
	}

	public int size() {
		return values.size();
	}
}
