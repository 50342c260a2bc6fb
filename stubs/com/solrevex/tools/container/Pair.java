// Stand-in for the host studio's generic pair container.
package com.solrevex.tools.container;

/**
 * Two values kept together.
 */
public class Pair<T, K> {

	private final T first;
	private final K second;

	public Pair(T first, K second) {
		this.first = first;
		this.second = second;
	}

	public T getFirst() {
		return first;
	}

	public K getSecond() {
		return second;
	}
}
