package com.solrevex.charts.util;

/**
 * Simple progress monitor interface.
 */
public interface ChartProgressMonitor {

	/**
	 * Returns {@code true} if the process was aborted.
	 */
	boolean isAborted();

	/**
	 * Increments the current progress by the given number of work units.
	 */
	void incrementProgressBy(long number);

	/**
	 * Increments the current progress by one unit.
	 */
	void incrementProgress();
}
