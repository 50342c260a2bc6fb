// Stand-in for the studio's folder-backed repository; every repository of the stand-in location is one.
package com.solrevex.repository.versioned;

public class FilesystemRepositoryAdapter {
}
