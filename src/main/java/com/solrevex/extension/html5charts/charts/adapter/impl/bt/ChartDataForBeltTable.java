/*
 * Adapts an IOTable for charting by passing its wrapped table, name and source to
 * ChartDataForTable, with the last flag set to true.
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.bt;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.charts.adapter.bt.ChartDataForTable;
import com.solrevex.tools.ValidationUtilV2;

public class ChartDataForBeltTable extends ChartDataForTable {

	public ChartDataForBeltTable(IOTable table) {
		super(ValidationUtilV2.requireNonNull(table, "table").getTable(), table.getName(), table.getSource(), true);
	}

}
