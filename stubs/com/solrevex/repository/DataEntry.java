// Stand-in for the studio's repository entry type holding data; used here only as a class token.
package com.solrevex.repository;

public interface DataEntry {
}
