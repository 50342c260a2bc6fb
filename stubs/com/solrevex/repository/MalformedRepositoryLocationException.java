// Stand-in for the studio's exception for a text that is no valid repository location.
package com.solrevex.repository;

public class MalformedRepositoryLocationException extends Exception {

	public MalformedRepositoryLocationException(String message) {
		super(message);
	}
}
