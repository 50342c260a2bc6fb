/*
 * Presents one example as a chart row whose cells are read through the columns' attributes. The
 * example is held weakly; once it is gone, values come back as NaN and strings as "?".
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.es;

import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.example.Example;
import com.solrevex.tools.NumberTools;

import java.lang.ref.WeakReference;

/**
 * Implementation for {@link ChartDataRow} that uses an example as the underlying data structure.
 *
 */
class ChartDataRowForExampleSet implements ChartDataRow {

    private static final String MISSING_VALUE = "?";

    private WeakReference<Example> exampleWeakReference;

    ChartDataRowForExampleSet(Example example) {
        this.exampleWeakReference = new WeakReference<>(example);
    }

    @Override
    public String getValueAsString(ChartDataColumn column) {
        Example example = exampleWeakReference.get();
        // Numerical columns go through getValue so NaN becomes "?" and whole numbers are formatted
        // by formatIntegerIfPossible; other columns use the example's own string form.
        if (column != null && column.isNumerical()) {
            double val = getValue(column);
            if (Double.isNaN(val)){
                return MISSING_VALUE;
            }
            return NumberTools.formatIntegerIfPossible(val);
        } else {
            return example != null && column != null
                    ? example.getValueAsString(((ChartDataColumnForExampleSet) column).getAttribute())
                    : MISSING_VALUE;
        }
    }

    @Override
    public double getValue(ChartDataColumn column) {
        Example example = exampleWeakReference.get();
        // The cast requires columns created as ChartDataColumnForExampleSet; any other
        // ChartDataColumn type throws ClassCastException.
        return example != null && column != null ? example.getValue(((ChartDataColumnForExampleSet) column).getAttribute()) : Double.NaN;
    }

}
