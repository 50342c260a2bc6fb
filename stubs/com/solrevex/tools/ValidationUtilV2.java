// Stand-in for the host studio's argument validation helper.
package com.solrevex.tools;

public class ValidationUtilV2 {

	private ValidationUtilV2() {
	}

	public static <T> T requireNonNull(T object, String name) {
		if (object == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
		return object;
	}
}
