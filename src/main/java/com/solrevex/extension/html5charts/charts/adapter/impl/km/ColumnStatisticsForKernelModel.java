/*
 * Supplies per-column statistics for the kernel model chart adapter, reading the model through the
 * parent adapter, which may return null once the model is gone. Distinct nominal counts are
 * computed on each call. Minimum, maximum and mean are fixed at 0, 1 and 0.5 for every non-nominal
 * column, and nominal columns reject them.
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.km;

import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.operator.learner.functions.kernel.KernelModel;

import java.util.HashSet;
import java.util.Set;

/**
 * ColumnStatistics implementation for a {@link KernelModel}.
 */
class ColumnStatisticsForKernelModel implements ColumnStatistics {

	private ChartDataForKernelModel adapter;
	private ChartDataColumnForKernelModel column;

	/**
	 * Builds a new ColumnStatistics.
	 *
	 * @param adapter
	 * 		parent adapter
	 * @param column
	 * 		the column to return statistics for
	 */
	ColumnStatisticsForKernelModel(ChartDataForKernelModel adapter, ChartDataColumnForKernelModel column) {
		this.adapter = adapter;
		this.column = column;
	}

	@Override
	public int getMissingCount() {
		return 0;
	}

	@Override
	public int getDistinctNominalValueCount() throws UnsupportedOperationException {
		KernelModel model = adapter.getKernelModel();
		// Once the model is gone, zero is returned instead of throwing, even for numerical
		// columns.
		if(model == null) {
			return 0;
		}
		// The label column is nominal only for classification models, so a regression label falls
		// through to the exception below.
		if(ChartDataForKernelModel.LABEL.equals(column.getName()) && model.isClassificationModel()) {
			Set<String> labelSet = new HashSet<>();
			for (int i = 0; i < model.getNumberOfSupportVectors(); i++) {
				labelSet.add(model.getClassificationLabel(i));
			}
			return labelSet.size();
		}
		if(ChartDataForKernelModel.SUPPORT_VECTOR.equals(column.getName())) {
			// The flag column has exactly two values, derived from whether a row's alpha is zero.
			return 2;
		}
		throw new UnsupportedOperationException("Cannot get nominal values, column " + column.getName() + " is of type "
												+ column.getDataType().toString().toLowerCase());
	}

	@Override
	public double getMinValue() throws UnsupportedOperationException {
		if(column.isNominal()) {
			throw new UnsupportedOperationException("Cannot get minimum value, column " + column.getName() + " is nominal!");
		}
		// Not computed from the data, so an alpha column still reports 0.
		return 0D;
	}

	@Override
	public double getMaxValue() throws UnsupportedOperationException {
		if(column.isNominal()) {
			throw new UnsupportedOperationException("Cannot get maximum value, column " + column.getName() + " is nominal!");
		}
		return 1D;
	}

	@Override
	public double getMeanValue() throws UnsupportedOperationException {
		if(column.isNominal()) {
			throw new UnsupportedOperationException("Cannot get mean value, column " + column.getName() + " is nominal!");
		}
		return 0.5D;
	}
}
