// Stand-in for the studio's professional extension start class; the licence check names it.
package com.solrevex.extension.professional;

public final class PluginInitProfessional {

	private PluginInitProfessional() {
	}
}
