// Stand-in for the host studio's log service: hands on the java.util.logging logger named com.solrevex.
package com.solrevex.tools;

import java.util.logging.Logger;

public final class LogService {

	private LogService() {
	}

	public static Logger getRoot() {
		return Logger.getLogger("com.solrevex");
	}
}
