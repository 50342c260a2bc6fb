package com.solrevex.charts.plot.provider.configuration.impl;

import com.solrevex.charts.data.DataType;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;

import java.util.Arrays;
import java.util.List;

/**
 * Represents one selectable column within the column plot configuration tab which should be shown for this plot.
 */
public class ProviderColumnConfiguration implements ProviderConfiguration {

	/**
	 * The key of the provider configuration. Also defines the name of the accompanying label.
	 */
	private String key;

	/**
	 * Indicates whether the configuration is always required
	 */
	private boolean required;

	/**
	 * Indicates whether this column configuration is evaluated before changing the x value or aggregating a column
	 */
	private boolean evaluatedBeforeAggregation;

	/**
	 * Indicates whether changing the value of this column configuration can cause a structural change in the chart.
	 */
	private boolean canCauseStructuralChange;

	/**
	 * Contains the supported data types
	 */
	private List<DataType> dataTypes;

	/**
	 * The constructor.
	 */
	public ProviderColumnConfiguration(String key, boolean required, boolean canCauseStructuralChange, DataType... supportedDataType) {
		// This constructor passes false for evaluatedBeforeAggregation, so the column is evaluated
		// after aggregation by default.
		this(key, required, canCauseStructuralChange, false, supportedDataType);
	}

	/**
	 * Extended variant of the constructor with evaluatedBeforeAggregation flag
	 */
	public ProviderColumnConfiguration(String key, boolean required, boolean canCauseStructuralChange,
									   boolean evaluatedBeforeAggregation, DataType... supportedDataType) {
		this.key = key;
		this.required = required;
		this.canCauseStructuralChange = canCauseStructuralChange;
		this.evaluatedBeforeAggregation = evaluatedBeforeAggregation;
		// Arrays.asList wraps the varargs array without copying it. If a caller passes an array
		// and changes it later, the supported types change with it. With no types given, the list
		// is empty and every data type is rejected.
		this.dataTypes = Arrays.asList(supportedDataType);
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
	public boolean isEvaluatedBeforeAggregation() {
		return evaluatedBeforeAggregation;
	}

	@Override
	public ProviderConfiguration withDefault(Object defaultValue) {
		return this;
	}

	@Override
	public Object getDefault() {
		// Callers always receive null from this configuration type.
		return null;
	}

	/**
	 * Checks whether a datatype is supported for this {@link ProviderColumnConfiguration}
	 *
	 * @param dataType the datatype
	 * @return true if the datatype is supported, false otherwise
	 */
	public boolean isDataTypeSupported(DataType dataType) {
		// The check relies on contains, which uses equals. With an empty list, every data type is
		// rejected.
		return this.dataTypes.contains(dataType);
	}
}
