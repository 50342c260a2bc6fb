// Stand-in for the host studio's attribute collection of an example set, in role order.
package com.solrevex.example;

import java.util.Iterator;
import java.util.List;

public class Attributes {

	private final List<AttributeRole> roles;

	Attributes(List<AttributeRole> roles) {
		this.roles = roles;
	}

	public Iterator<AttributeRole> allAttributeRoles() {
		return roles.iterator();
	}

	public Attribute getId() {
		return getSpecial(AttributeRole.ID);
	}

	public Attribute getLabel() {
		return getSpecial(AttributeRole.LABEL);
	}

	private Attribute getSpecial(String specialName) {
		return roles.stream().filter(role -> specialName.equals(role.getSpecialName())).map(AttributeRole::getAttribute)
				.findFirst().orElse(null);
	}
}
