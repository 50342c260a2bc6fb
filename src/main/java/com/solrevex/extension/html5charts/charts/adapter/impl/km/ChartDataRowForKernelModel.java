package com.solrevex.extension.html5charts.charts.adapter.impl.km;

import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.operator.learner.functions.kernel.KernelModel;
import com.solrevex.tools.I18N;

/**
 * Implementation of {@link ChartDataRow} for a {@link KernelModel}.
 */
class ChartDataRowForKernelModel implements ChartDataRow {

	/** Default value if a supportvector's values are missing */
	private static final String MISSING_VALUE = "?";
	/** Value for support vector indicator column */
	private static final String VALUE_SUPPORT_VECTOR = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.support_vector.support_vector.value");
	/** Value for non-support vector indicator column */
	private static final String VALUE_NO_SUPPORT_VECTOR = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.support_vector.no_support_vector.value");

	/** Data frame index of this row in the kernel model */
	private int index;

	/** Parent adapter */
	private ChartDataForKernelModel chartDataForKernelModel;

	/**
	 * Builds a new {@link ChartDataRow} for a {@link ChartDataForKernelModel}
	 *
	 * @param chartDataForKernelModel
	 * 		parent adapter
	 * @param index
	 * 		data frame index of this row
	 */
	ChartDataRowForKernelModel(ChartDataForKernelModel chartDataForKernelModel, int index) {
		this.chartDataForKernelModel = chartDataForKernelModel;
		this.index = index;
	}

	@Override
	public String getValueAsString(ChartDataColumn column) {
		KernelModel model = chartDataForKernelModel.getKernelModel();
		if(model == null || column == null) {
			// The same marker serves for a collected model, a null column and a NaN value.
			return MISSING_VALUE;
		}

		if(ChartDataForKernelModel.LABEL.equals(column.getName())) {
			if(model.isClassificationModel()) {
				return model.getClassificationLabel(index);
			}
			return String.valueOf(model.getRegressionLabel(index));
		}

		if(ChartDataForKernelModel.SUPPORT_VECTOR.equals(column.getName())) {
			double value = getValue(column);
			// Matches getValue, which yields 0 only when alpha is zero.
			if(value == 0.0) {
				return VALUE_NO_SUPPORT_VECTOR;
			}
			return VALUE_SUPPORT_VECTOR;
		}

		double value = getValue(column);
		if (Double.isNaN(value)) {
			return MISSING_VALUE;
		}
		return String.valueOf(value);
	}

	@Override
	public double getValue(ChartDataColumn column) {
		KernelModel model = chartDataForKernelModel.getKernelModel();
		if(model == null || column == null) {
			return Double.NaN;
		}

		String colName = column.getName();
		if(ChartDataForKernelModel.COUNTER.equals(colName)) {
			return index;
		}
		if(ChartDataForKernelModel.LABEL.equals(colName)) {
			if(model.isClassificationModel()) {
				String label = model.getClassificationLabel(index);
				// Class names are mapped to numbers by hash code, so the value can be compared but
				// has no order and different names may collide.
				return label.hashCode();
			}
			return model.getRegressionLabel(index);
		}
		if(ChartDataForKernelModel.FUNCTION_VALUE.equals(colName)) {
			return model.getFunctionValue(index);
		}
		if(ChartDataForKernelModel.ALPHA.equals(colName)) {
			return model.getAlpha(index);
		}
		if(ChartDataForKernelModel.ABS_ALPHA.equals(colName)) {
			return Math.abs(model.getAlpha(index));
		}
		if(ChartDataForKernelModel.SUPPORT_VECTOR.equals(colName)) {
			return Math.abs(model.getAlpha(index)) != 0.0 ? 1.0 : 0.0;
		}
		// An unknown column name gives index -1, which is passed to the model as is.
		return model.getAttributeValue(index, chartDataForKernelModel.getKernelModelColumnNames().indexOf(column.getName()));
	}
}
