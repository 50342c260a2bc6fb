// Stand-in for the host studio's attribute role: an attribute, regular or with a special role name (id, label).
package com.solrevex.example;

public class AttributeRole {

	public static final String ID = "id";
	public static final String LABEL = "label";

	private final Attribute attribute;
	private final String specialName;

	/** @param specialName the special role name, or {@code null} for a regular attribute */
	public AttributeRole(Attribute attribute, String specialName) {
		this.attribute = attribute;
		this.specialName = specialName;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public boolean isSpecial() {
		return specialName != null;
	}

	public String getSpecialName() {
		return specialName;
	}
}
