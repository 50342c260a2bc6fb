// Stand-in for the studio's licence constraints manager: a singleton that constrains nothing.
package com.solrevex.altair.license;

public final class StudioConstraintsManager {

	private static final StudioConstraintsManager INSTANCE = new StudioConstraintsManager();

	private StudioConstraintsManager() {
	}

	public static StudioConstraintsManager getInstance() {
		return INSTANCE;
	}
}
