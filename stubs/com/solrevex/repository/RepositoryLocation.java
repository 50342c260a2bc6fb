// Stand-in for the studio's repository location: an absolute location "//Repository/path/to/entry".
package com.solrevex.repository;

import com.solrevex.repository.versioned.FilesystemRepositoryAdapter;

public class RepositoryLocation {

	public static final char SEPARATOR = '/';

	private final String repositoryName;
	private final String path;

	RepositoryLocation(String repositoryName, String path) {
		this.repositoryName = repositoryName;
		this.path = path;
	}

	public FilesystemRepositoryAdapter getRepository() {
		return new FilesystemRepositoryAdapter();
	}

	public String getAbsoluteLocation() {
		return "//" + repositoryName + path;
	}
}
