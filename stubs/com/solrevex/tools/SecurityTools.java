// Stand-in for the host studio's security helpers: unwraps the cause of a privileged action's failure.
package com.solrevex.tools;

import java.io.IOException;
import java.security.PrivilegedActionException;

public final class SecurityTools {

	private SecurityTools() {
	}

	/**
	 * Throws the cause of the exception as an {@link IOException}; declared with a result so callers can return it.
	 */
	public static <T> T handlePrivilegedExceptionToIO(PrivilegedActionException e) throws IOException {
		Throwable cause = e.getCause();
		if (cause instanceof IOException) {
			throw (IOException) cause;
		}
		throw new IOException(cause);
	}
}
