package com.solrevex.charts.plot.provider.configuration;

/**
 * Represents one configuration value within a plot configuration tab which should be shown for this plot.
 */
public interface ProviderConfiguration<T> {

	/**
	 * The key of the provider configuration. Also defines the name of the accompanying label.
	 *
	 * @return the corresponding key
	 */
	String getKey();

	/**
	 * Indicates whether the configuration is always required
	 *
	 * @return {@code true} if this provider configuration is mandatory. {@code false} if the configuration itself - not
	 * the use of a column for it! - is optional, i.e. can be empty.
	 */
	boolean isRequired();

	/**
	 * Indicates whether the configuration value has an influence on the structure of the chart. This is required to
	 * force a new call to the plot provider if the value changes.
	 *
	 * @return {@code true} if changing the value for this configuration would yield to a structural change of the chart
	 */
	boolean canCauseStructuralChange();

	/**
	 * Indicates whether the configuration value depends on another configuration, which means that it is evaluated
	 * <b>before</b> changing the x value or aggregating a column. This will happen for column configurations only.
	 *
	 * @return {@code true} if the configuration value is evaluated before changing the x value or aggregating a column.
	 * 		The default implementation provides {@code false}.
	 */
	default boolean isEvaluatedBeforeAggregation() {
		// Only column configurations override this default. Every other configuration type always
		// reports false.
		return false;
	}

	/**
	 * Returns the same configuration but with given default value. Should only be called at initialization.
	 *
	 * @param defaultValue
	 * 		the default value to use by the configuration
	 * @return the ProviderConfiguration with default value set
	 */
	ProviderConfiguration<T> withDefault(T defaultValue);

	/**
	 * Returns the default configuration value.
	 *
	 * @return the default value
	 */
	T getDefault();

}
