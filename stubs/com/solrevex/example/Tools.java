// Stand-in for the host studio's example set helpers.
package com.solrevex.example;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tools {

	private Tools() {
	}

	/** Names of the attributes without a special role, in order. */
	public static String[] getRegularAttributeNames(ExampleSet exampleSet) {
		List<String> names = new ArrayList<>();
		Iterator<AttributeRole> roles = exampleSet.getAttributes().allAttributeRoles();
		while (roles.hasNext()) {
			AttributeRole role = roles.next();
			if (!role.isSpecial()) {
				names.add(role.getAttribute().getName());
			}
		}
		return names.toArray(new String[0]);
	}
}
