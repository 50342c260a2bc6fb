// Stand-in for the host studio's natural-order string comparator: runs of digits compare by their
// numeric value, so "col2" sorts before "col10"; everything else compares as text, ignoring case (the
// only sensitivity the callers ask for).
package com.solrevex.external.alphanum;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Compares strings in natural order.
 */
public class AlphanumComparator implements Comparator<String> {

	/** Whether letters compare with or without regard to case. */
	public enum AlphanumCaseSensitivity {
		INSENSITIVE
	}

	public AlphanumComparator(AlphanumCaseSensitivity caseSensitivity) {
		// the callers ask for INSENSITIVE only, which compare applies
	}

	@Override
	public int compare(String a, String b) {
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			String chunkA = chunk(a, i);
			String chunkB = chunk(b, j);
			i += chunkA.length();
			j += chunkB.length();
			int result;
			if (Character.isDigit(chunkA.charAt(0)) && Character.isDigit(chunkB.charAt(0))) {
				result = new BigInteger(chunkA).compareTo(new BigInteger(chunkB));
			} else {
				result = chunkA.compareToIgnoreCase(chunkB);
			}
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(a.length() - i, b.length() - j);
	}

	/** The run of digits or of non-digits starting at the given index. */
	private static String chunk(String s, int start) {
		boolean digits = Character.isDigit(s.charAt(start));
		int end = start + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
			end++;
		}
		return s.substring(start, end);
	}
}
