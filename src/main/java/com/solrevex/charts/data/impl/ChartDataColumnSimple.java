package com.solrevex.charts.data.impl;

import com.solrevex.charts.data.ChartDataColumn;

/**
 * Adds a row count, which AbstractChartDataSimple uses to build its rows.
 */
public interface ChartDataColumnSimple extends ChartDataColumn {

	/**
	 * Returns the number of rows of this column
	 * @return
	 */
	int getNumberOfRows();
}
