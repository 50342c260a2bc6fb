package com.solrevex.charts.plot.provider.configuration.impl;

import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;

/**
 * Represents one spinner configuration within a base settings plot configuration tab which should be shown for this
 * plot.
 */
public class ProviderIntegerConfiguration implements ProviderConfiguration<Integer> {

	/**
	 * The key of the provider configuration. Also defines the name of the accompanying label.
	 */
	private String key;

	/**
	 * Indicates whether the configuration is always required
	 */
	private boolean required;

	/**
	 * Indicates whether the configuration can cause a structural change in the chart
	 */
	private boolean canCauseStructuralChange;

	/**
	 * The minimum value
	 */
	private int min;

	/**
	 * The maximum value
	 */
	private int max;

	/**
	 * The default value
	 */
	private int defaultValue;

	/**
	 * The constructor.
	 */
	public ProviderIntegerConfiguration(String key, boolean required, boolean canCauseStructuralChange, int min, int max) {
		// The min and max values are stored as given, so min may exceed max. The default is not
		// checked against this range, and it is 0 until withDefault is called.
		this.key = key;
		this.required = required;
		this.canCauseStructuralChange = canCauseStructuralChange;
		this.min = min;
		this.max = max;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public boolean isRequired() {
		return this.required;
	}

	@Override
	public boolean canCauseStructuralChange() {
		return this.canCauseStructuralChange;
	}

	@Override
	public Integer getDefault() {
		return defaultValue;
	}

	@Override
	public ProviderIntegerConfiguration withDefault(Integer defaultValue) {
		// This method changes the shared instance. Unboxing a null argument throws a
		// NullPointerException.
		this.defaultValue = defaultValue;
		return this;
	}

	public int getMin() {
		return this.min;
	}

	public int getMax() {
		return this.max;
	}
}
