// Stand-in for the host studio's parameter type that selects several attributes (columns) of the
// given value types; the attributes come from getAttributeNamesAndTypes, which callers override.
// Only the allowed value types are kept: nothing reads the key, description or meta data back.
package com.solrevex.parameter;

import com.solrevex.tools.container.Pair;

import java.util.Vector;

/**
 * A parameter type whose value is a set of attribute names.
 */
public class ParameterTypeAttributes {

	private final int[] allowedValueTypes;

	public ParameterTypeAttributes(String key, String description, StaticMetaDataProvider metaDataProvider, boolean optional,
			int... allowedValueTypes) {
		this.allowedValueTypes = allowedValueTypes;
	}

	/**
	 * The attribute names and value types that can be selected. The stand-in's meta data describes
	 * no attributes, so the base list is empty.
	 *
	 * @param sortAttributes
	 *            whether the names should come sorted
	 * @return the names with their value types
	 */
	public Vector<Pair<String, Integer>> getAttributeNamesAndTypes(boolean sortAttributes) {
		return new Vector<>();
	}

	/**
	 * @return the value types an attribute must have to be selectable
	 */
	public int[] getAllowedValueTypes() {
		return allowedValueTypes;
	}
}
