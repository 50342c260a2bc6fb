package com.solrevex.charts.adapter.bt;

import com.solrevex.belt.column.Column;
import com.solrevex.belt.column.type.RealArray;
import com.solrevex.charts.data.ColumnStatistics;

import java.time.Instant;
import java.util.Collection;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link ColumnStatistics} of a belt table column, computed by one scan when the column is created. Nominal and
 * multi-nominal columns count their distinct values; numerical, date-time (epoch milliseconds) and multi-numeric
 * columns (all array entries) keep minimum, maximum and mean of their present values.
 */
class ColumnStatisticsForTable implements ColumnStatistics {

	private ChartDataColumnForTable column;
	/** Distinct nominal values in order of first appearance, mapped to that position. */
	private Map<String, Integer> nominalIndices = new LinkedHashMap<>();
	private DoubleSummaryStatistics numbers = new DoubleSummaryStatistics();
	private int missingCount;

	@SuppressWarnings("unchecked")
	ColumnStatisticsForTable(ChartDataColumnForTable column, Column values) {
		this.column = column;
		for (int row = 0; row < values.size(); row++) {
			Object value = values.getObject(row);
			if (value == null || value instanceof Number && Double.isNaN(((Number) value).doubleValue())) {
				missingCount++;
			} else if (column.isNominal()) {
				addNominal(value.toString());
			} else if (column.isMultiNominal()) {
				((Collection<String>) value).forEach(this::addNominal);
			} else if (column.isDateTime()) {
				numbers.accept(((Instant) value).toEpochMilli());
			} else if (column.isMultiNumeric()) {
				RealArray array = (RealArray) value;
				for (int i = 0; i < array.size(); i++) {
					if (!Double.isNaN(array.get(i))) {
						numbers.accept(array.get(i));
					}
				}
			} else {
				numbers.accept(((Number) value).doubleValue());
			}
		}
	}

	@Override
	public int getMissingCount() {
		return missingCount;
	}

	@Override
	public int getDistinctNominalValueCount() throws UnsupportedOperationException {
		if (!column.isNominal() && !column.isMultiNominal()) {
			throw new UnsupportedOperationException("Cannot get nominal values, column " + column.getName()
					+ " is of type " + column.getDataType().toString().toLowerCase());
		}
		return nominalIndices.size();
	}

	@Override
	public double getMinValue() throws UnsupportedOperationException {
		checkNotNominal("minimum");
		return numbers.getMin();
	}

	@Override
	public double getMaxValue() throws UnsupportedOperationException {
		checkNotNominal("maximum");
		return numbers.getMax();
	}

	@Override
	public double getMeanValue() throws UnsupportedOperationException {
		checkNotNominal("mean");
		return numbers.getAverage();
	}

	Map<String, Integer> getNominalIndices() {
		return nominalIndices;
	}

	private void addNominal(String value) {
		nominalIndices.putIfAbsent(value, nominalIndices.size());
	}

	private void checkNotNominal(String statistic) {
		if (column.isNominal() || column.isMultiNominal()) {
			throw new UnsupportedOperationException("Cannot get " + statistic + " value, column " + column.getName()
					+ " is nominal!");
		}
	}
}
