// Stand-in for the studio's repository location builder: parses an absolute location "//Repository/path".
// Nothing is stored in the stand-in repositories, so the expected entry type and duplicate check have nothing to act on.
package com.solrevex.repository;

public class RepositoryLocationBuilder {

	public RepositoryLocationBuilder withExpectedDataEntryType(Class<? extends DataEntry> entryType) {
		return this;
	}

	public RepositoryLocationBuilder withFailIfDuplicateIOObjectExists(boolean fail) {
		return this;
	}

	public RepositoryLocation buildFromAbsoluteLocation(String location) throws MalformedRepositoryLocationException {
		int pathStart = location.startsWith("//") ? location.indexOf(RepositoryLocation.SEPARATOR, 2) : -1;
		if (pathStart < 3 || pathStart == location.length() - 1) {
			throw new MalformedRepositoryLocationException("Not an absolute repository location: " + location);
		}
		return new RepositoryLocation(location.substring(2, pathStart), location.substring(pathStart));
	}
}
