package com.solrevex.charts.plot.provider.configuration.impl;

import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;

/**
 * Represents one boolean value within a base settings plot configuration tab which should be shown for this plot.
 */
public class ProviderBooleanConfiguration implements ProviderConfiguration<Boolean> {

	/**
	 * The key of the provider configuration. Also defines the name of the accompanying label.
	 **/
	private String key;

	/**
	 * Indicates whether the configuration is always required
	 **/
	private boolean required;

	/**
	 * Indicates whether the configuration can cause a structural change in the chart
	 **/
	private boolean canCauseStructuralChange;

	/**
	 * The default value
	 **/
	private boolean defaultValue;

	/**
	 * The constructor.
	 *
	 * @param key
	 * 		the key and name
	 * @param required
	 * 		whether the value is required
	 * @param canCauseStructuralChange
	 * 		whether changing the value will cause a structural change in the chart
	 */
	public ProviderBooleanConfiguration(String key, boolean required, boolean canCauseStructuralChange) {
		// The default value is not set here; it stays false until withDefault is called.
		this.key = key;
		this.required = required;
		this.canCauseStructuralChange = canCauseStructuralChange;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public boolean canCauseStructuralChange() {
		return canCauseStructuralChange;
	}

	@Override
	public ProviderBooleanConfiguration withDefault(Boolean defaultValue) {
		// withDefault changes this instance and returns it rather than a copy, so every holder of
		// the reference sees the new default. Unboxing a null argument throws a
		// NullPointerException.
		this.defaultValue = defaultValue;
		return this;
	}

	@Override
	public Boolean getDefault() {
		// The value is boxed on return, so the result is never null.
		return defaultValue;
	}
}
