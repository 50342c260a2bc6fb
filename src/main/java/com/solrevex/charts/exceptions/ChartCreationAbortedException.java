package com.solrevex.charts.exceptions;

/**
 * This is a chart generation aborted exception that indicates that the chart creation was explicitely aborted.
 */
public class ChartCreationAbortedException extends ChartConfigurationException {

	/**
	 * Instantiates a new chart generation exception for indicating an aborted chart generation.
	 */
	public ChartCreationAbortedException() {
		// A null cause means no underlying exception is recorded.
		this(null);
	}

	/**
	 * Instantiates a new chart generation exception for indicating an aborted chart generation. The {@code cause}
	 * is kept as reference.
	 *
	 * @param cause
	 *            the underlying exception
	 */
	public ChartCreationAbortedException(final Exception cause) {
		// Always uses the fixed key creation_aborted, whatever cause is given.
		super("creation_aborted", cause);
	}

}
