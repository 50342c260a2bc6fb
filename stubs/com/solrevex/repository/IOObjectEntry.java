// Stand-in for the studio's repository entry holding a stored object; used here only as a class token.
package com.solrevex.repository;

public interface IOObjectEntry extends DataEntry {
}
