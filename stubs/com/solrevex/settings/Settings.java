// Stand-in for the host studio's settings: a setting is the Java system property of the same name.
package com.solrevex.settings;

public final class Settings {

	private Settings() {
	}

	/** @return the value, or {@code null} when it is not set */
	public static String getSetting(String key) {
		return System.getProperty(key);
	}
}
