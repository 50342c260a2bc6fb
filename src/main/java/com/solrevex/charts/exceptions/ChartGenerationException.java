package com.solrevex.charts.exceptions;

/**
 * This is a chart generation exception that indicates an error while constructing the chart.<br /> In general every
 * exception thrown while creating the chart should be encapsulated into a ChartGenerationException. One can skip
 * subclassing and just use one instance instead.
 */
public class ChartGenerationException extends Exception {

	/**
	 * The message format arguments, stored as passed without copying. They may be null if a caller
	 * passes a null array.
	 */
	private Object[] arguments;

	/**
	 * Instantiates a new chart generation exception with the given {@code key} and {@code cause} that will be used for
	 * its {@code MessageFormat}. The {@code cause} is kept as reference.
	 *
	 * @param key
	 *            the key of the error message
	 * @param cause
	 *            the underlying exception
	 */
	public ChartGenerationException(final String key, final Exception cause) {
		// Uses an empty array rather than null, so getArguments returns an empty array when this
		// constructor is used.
		this(key, cause, new Object[0]);
	}

	/**
	 * Instantiates a new chart generation exception with the given {@code key} and its {@code arguments} that will be
	 * used for its {@code MessageFormat}.
	 *
	 * @param key
	 *            the key of the error message
	 * @param arguments
	 *            the arguments for the error message
	 */
	public ChartGenerationException(final String key, Object... arguments) {
		// No cause is recorded. The varargs arrive here as the array.
		this(key, null, arguments);
	}

	/**
	 * Instantiates a new chart generation exception with the given {@code key} and its {@code arguments} that will be
	 * used for its {@code MessageFormat}. The {@code cause} is kept as reference.
	 *
	 * @param key
	 *            the key of the error message
	 * @param cause
	 *            the underlying exception
	 * @param arguments
	 *            the arguments for the error message
	 */
	public ChartGenerationException(final String key, final Exception cause, Object[] arguments) {
		// The key becomes the exception message, which is why getKey returns getMessage.
		super(key, cause);
		this.arguments = arguments;
	}

	/**
	 * @return the message key of this exception.
	 */
	public String getKey() {
		return getMessage();
	}

	/**
	 * @return the arguments of this exception
	 */
	public Object[] getArguments() {
		// Returns the stored array itself, so changes made by a caller show through.
		return arguments;
	}
}
