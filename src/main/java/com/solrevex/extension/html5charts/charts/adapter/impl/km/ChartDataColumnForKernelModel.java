package com.solrevex.extension.html5charts.charts.adapter.impl.km;

import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.charts.data.DataType;

/**
 * Implementation of {@link ChartDataColumn} for use with a {@link KernelModel}.
 */
class ChartDataColumnForKernelModel implements ChartDataColumn {

	private ColumnStatistics columnStatistics;
	private DataType dataType;
	private String name;
	private boolean special;

	/**
	 * Builds a new column for {@link KernelModel}.
	 *
	 * @param chartDataForKernelModel the parent adapter
	 * @param dataType                the data type
	 * @param name                    the column name
	 * @param special                 special columns are scheme specific (e.g. id or label attribute), others are regular feature values
	 */
	ChartDataColumnForKernelModel(ChartDataForKernelModel chartDataForKernelModel, DataType dataType, String name, boolean special) {
		// The statistics object is created before the fields below are set, so its constructor
		// must not read this column's type or name; later calls see the final values.
		this.columnStatistics = new ColumnStatisticsForKernelModel(chartDataForKernelModel, this);
		this.dataType = dataType;
		this.name = name;
		this.special = special;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isNominal() {
		// Only NOMINAL counts as nominal; a null type makes both this and isNumerical false.
		return dataType == DataType.NOMINAL;
	}

	@Override
	public boolean isNumerical() {
		return dataType == DataType.NUMERICAL;
	}

	@Override
	public boolean isDateTime() {
		// No column of a kernel model adapter is ever date-time, whatever type was passed in.
		return false;
	}

	@Override
	public boolean isSpecial() {
		return special;
	}

	@Override
	public ColumnStatistics getStatistics() {
		return columnStatistics;
	}
}
