// Stand-in for the studio's licence manager registry; the licence manager it holds grants nothing.
package com.solrevex.license;

public enum LicenseManagerRegistry {

	INSTANCE;

	private final Object licenseManager = new Object();

	public Object get() {
		return licenseManager;
	}
}
