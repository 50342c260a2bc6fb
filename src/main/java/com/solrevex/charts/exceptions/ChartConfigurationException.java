package com.solrevex.charts.exceptions;

/**
 * This is a chart generation exception that indicates a wrong plotter configuration.
 */
public class ChartConfigurationException extends ChartGenerationException {

	/**
	 * Instantiates a new chart generation exception with the given {@code key} and its {@code
	 * arguments} that will be used for its {@code MessageFormat}.
	 *
	 * @param key
	 * 		the key of the error message
	 * @param arguments
	 * 		the arguments for the error message
	 */
	public ChartConfigurationException(final String key, Object... arguments) {
		// The arguments array is passed on unchanged, so the superclass stores this same array for
		// the message format.
		super(key, arguments);
	}

	/**
	 * Instantiates a new chart generation exception with the given {@code key} and its {@code
	 * arguments} that will be used for its {@code MessageFormat}. The {@code cause} is kept as
	 * reference.
	 *
	 * @param key
	 * 		the key of the error message
	 * @param cause
	 * 		the underlying exception
	 * @param arguments
	 * 		the arguments for the error message
	 */
	public ChartConfigurationException(final String key, final Exception cause, Object... arguments) {
		// Because arguments is already an Object[], this binds to the superclass constructor that
		// takes an explicit array.
		super(key, cause, arguments);
	}
}
