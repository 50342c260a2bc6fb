package com.solrevex.extension.html5charts.charts.adapter.impl.km;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.data.DataType;
import com.solrevex.example.Tools;
import com.solrevex.operator.learner.functions.kernel.KernelModel;
import com.solrevex.tools.I18N;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides read-only access to a {@link KernelModel}
 */
public class ChartDataForKernelModel implements ChartData {

	/** Column name for the counting number of a support vector in the model */
	static final String COUNTER = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.counter.label");

	/** Column name for the label of a support vector in the model */
	static final String LABEL = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.label.label");

	/** Column name for the function value of a support vector in the model */
	static final String FUNCTION_VALUE = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.function_value.label");

	/** Column name for the alpha value of a support vector in the model */
	static final String ALPHA = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.alpha.label");

	/** Column name for the absolute alpha value of a support vector in the model */
	static final String ABS_ALPHA = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.abs_alpha.label");

	/** Column name for flagging a support vector in the model */
	static final String SUPPORT_VECTOR = I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.support_vector.label");

	/** Ordered names of the special columns, which precede the model's attribute columns */
	private static final String[] SPECIAL_COLUMN_NAMES = {COUNTER, LABEL, FUNCTION_VALUE, ALPHA, ABS_ALPHA, SUPPORT_VECTOR};

	/** The KernelModel to create the adapter for */
	private WeakReference<KernelModel> kernelModelWeakReference;

	/** Map column names to {@link ChartDataColumn}s */
	private Map<String, ChartDataColumn> columnMap;

	/** List of the regular attribute names of the model's training header */
	private List<String> columnNames;

	/**
	 * Constructs a new adapter for the given {@link KernelModel}.
	 *
	 * @param model the kernel model, must not be {@code null}
	 */
	public ChartDataForKernelModel(KernelModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model must not be null!");
		}
		this.kernelModelWeakReference = new WeakReference<>(model);
		// Attribute names are fixed at construction; later changes to the model's header are not
		// reflected, and row lookups index into this list.
		this.columnNames = Arrays.asList(Tools.getRegularAttributeNames(model.getTrainingHeader()));
		// Must run after columnNames is set, since the attribute columns are built from it.
		this.initAdapter(model);
	}

	@Override
	public String getName() {
		KernelModel model = this.kernelModelWeakReference.get();
		return model != null ? model.getName() : null;
	}

	@Override
	public String getSource() {
		KernelModel model = this.kernelModelWeakReference.get();
		return model != null ? model.getSource() : null;
	}

	@Override
	public int size() {
		KernelModel model = this.kernelModelWeakReference.get();
		// Once the model has been collected, the adapter reports zero rows and every accessor
		// below answers empty or null.
		return model != null ? model.getNumberOfSupportVectors() : 0;
	}

	@Override
	public List<ChartDataColumn> getAllColumns() {
		// A copy keeps callers from changing the internal map; its order is special columns first,
		// then attributes.
		return this.kernelModelWeakReference.get() != null ? new ArrayList<>(this.columnMap.values()) : Collections.emptyList();
	}

	@Override
	public ChartDataColumn getIDColumn() {
		return null;
	}

	@Override
	public ChartDataColumn getLabelColumn() {
		KernelModel model = this.kernelModelWeakReference.get();
		return model != null ? getColumn(LABEL) : null;
	}

	@Override
	public ChartDataColumn getColumn(String columnName) {
		KernelModel model = this.kernelModelWeakReference.get();
		return model != null ? this.columnMap.get(columnName) : null;
	}

	@Override
	public ChartDataRow getRow(int index) {
		KernelModel model = this.kernelModelWeakReference.get();
		// The index is not checked here; an out-of-range index only fails when a value is read
		// from the row.
		return model != null ? new ChartDataRowForKernelModel(this, index) : null;
	}

	// within package access

	KernelModel getKernelModel() {
		return this.kernelModelWeakReference.get();
	}

	List<String> getKernelModelColumnNames() {
		return columnNames;
	}

	// private methods

	private void initAdapter(KernelModel model) {
		// Insertion order defines column order, which is why a LinkedHashMap is used.
		this.columnMap = new LinkedHashMap<>();

		// add special columns first
		for(String specialColName : SPECIAL_COLUMN_NAMES) {
			DataType dataType;
			// The label is nominal only for classification models; for regression it holds
			// numbers. The support vector flag is always nominal.
			if (LABEL.equals(specialColName) && model.isClassificationModel() || SUPPORT_VECTOR.equals(specialColName)) {
				dataType = DataType.NOMINAL;
			} else {
				dataType = DataType.NUMERICAL;
			}
			this.columnMap.put(specialColName, new ChartDataColumnForKernelModel(this, dataType, specialColName, true));
		}

		// add now all other from model
		for(String colName : columnNames) {
			// If an attribute shares a name with a special column, it replaces that entry in the
			// map, which keeps its original position.
			this.columnMap.put(colName, new ChartDataColumnForKernelModel(this, DataType.NUMERICAL, colName, false));
		}
	}
}
