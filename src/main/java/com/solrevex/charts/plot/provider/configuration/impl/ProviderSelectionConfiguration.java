package com.solrevex.charts.plot.provider.configuration.impl;

import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one selection configuration within a base settings plot configuration tab which should be shown for this
 * plot. A selection usually means that a combo box is shown.
 */
public class ProviderSelectionConfiguration implements ProviderConfiguration<String> {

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
	 * Possible values for the selection
	 */
	private List<String> values;

	/**
	 * The default value
	 */
	private String defaultValue;

	/**
	 * The constructor.
	 */
	public ProviderSelectionConfiguration(String key, boolean required, boolean canCauseStructuralChange, List<String> values) {
		this.key = key;
		this.required = required;
		this.canCauseStructuralChange = canCauseStructuralChange;
		// The list is stored by reference, so later changes made by the caller show through.
		// getValues hands out copies.
		this.values = values;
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
	public ProviderSelectionConfiguration withDefault(String defaultValue) {
		// The default is not required to be one of the values and stays null until this method is
		// set.
		this.defaultValue = defaultValue;
		return this;
	}

	@Override
	public String getDefault() {
		return defaultValue;
	}

	/**
	 * Returns all possible values for this selection.
	 *
	 * @return the values
	 */
	public List<String> getValues() {
		// A copy is returned, so callers cannot change the stored selection values through the
		// result. A null list throws a NullPointerException here.
		return new ArrayList<>(this.values);
	}
}
