/*
 * Nominal column over a list of strings, where each row's numeric code is the position of its
 * string in a list of distinct values built once from a HashSet. Nulls count as missing and,
 * because HashSet accepts null, also as one distinct value.
 */
package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.charts.data.DataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class ChartDataColumnSimpleNominal implements ChartDataColumnSimple {

	private final ColumnStatistics statistics;
	private final List<String> names;
	private final List<String> mapping;
	private final String name;
	private final boolean isSpecial;

	public ChartDataColumnSimpleNominal(final String name, final List<String> values, final boolean isSpecial) {
		this.names = values;
		// Order follows HashSet iteration, not first appearance; e.g. ["a","b","a"] yields two
		// entries, so the distinct count is 2.
		this.mapping = new ArrayList<>(new HashSet<>(values));

		this.name = name;
		this.isSpecial = isSpecial;
		this.statistics = new ColumnStatisticsSimpleNominal((int) values.stream().filter(Objects::isNull).count(),
				mapping.size());
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public DataType getDataType() {
		return DataType.NOMINAL;
	}

	@Override
	public boolean isNominal() {
		return true;
	}

	@Override
	public boolean isNumerical() {
		return false;
	}

	@Override
	public boolean isDateTime() {
		return false;
	}

	@Override
	public boolean isSpecial() {
		return this.isSpecial;
	}

	@Override
	public ColumnStatistics getStatistics() {
		return this.statistics;
	}

	@Override
	public int getNumberOfRows() {
		return this.names.size();
	}

	int getIndexOfString(final String s) {
		// Linear search that returns -1 if the string is not among the distinct values.
		return this.mapping.indexOf(s);
	}

	/**
	 * Raw row value, which may be null.
	 */
	String getNominalValue(final int index) {
		return this.names.get(index);
	}
}
