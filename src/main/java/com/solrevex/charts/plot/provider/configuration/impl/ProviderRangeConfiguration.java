package com.solrevex.charts.plot.provider.configuration.impl;

import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one range configuration within a base settings plot configuration tab which should be shown for this plot. A
 * range is for example the number of bins within a histogram.
 */
public class ProviderRangeConfiguration implements ProviderConfiguration<Integer> {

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
	private List<Integer> possibleSteps;

	/**
	 * Default value
	 */
	private Integer defaultValue;

	/**
	 * The constructor.
	 */
	public ProviderRangeConfiguration(String key, boolean required, boolean canCauseStructuralChange, List<Integer> possibleSteps) {
		this.key = key;
		this.required = required;
		this.canCauseStructuralChange = canCauseStructuralChange;
		// The list is stored by reference, so later changes made by the caller show through.
		// getPossibleSteps still hands out copies.
		this.possibleSteps = possibleSteps;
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
	public ProviderRangeConfiguration withDefault(Integer defaultValue) {
		// The default is not checked against possibleSteps and stays null until this method is
		// set.
		this.defaultValue = defaultValue;
		return this;
	}

	@Override
	public Integer getDefault() {
		return defaultValue;
	}

	/**
	 * Returns all possible steps for the range selection
	 *
	 * @return the steps
	 */
	public List<Integer> getPossibleSteps() {
		// A defensive copy is returned, so callers cannot alter the stored steps through the
		// result. A null list would throw a NullPointerException here.
		return new ArrayList<>(this.possibleSteps);
	}
}
