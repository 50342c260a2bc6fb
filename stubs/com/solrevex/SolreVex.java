// Stand-in for the studio's main class; the licence check names it.
package com.solrevex;

public final class SolreVex {

	private SolreVex() {
	}
}
