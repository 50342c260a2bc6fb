/*
 * Adapts a NumericalMatrix into simple chart data: one nominal column of row names and one
 * numerical column per matrix column, all ordered from the last matrix row to the first. The
 * column list is built by a static helper inside the super constructor call. Only after that are
 * the matrix name and source copied into the fields behind getName and getSource.
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.nm;

import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.operator.visualization.dependencies.NumericalMatrix;
import com.solrevex.tools.I18N;
import com.solrevex.tools.NumberTools;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Chart data simple implementation for numerical matrix.
 *
 */
public class ChartDataForNumericalMatrix extends AbstractChartDataSimple {

    private String source;
    private String name;

    /**
     * Creates the data based on the provided numerical matrix. The matrix must not be {@code null}.
     *
     * @param numericalMatrix
     *            the matrix; must not be {@code null}
     */
    public ChartDataForNumericalMatrix(NumericalMatrix numericalMatrix) {
        // initAdapter runs before anything else, so a null matrix raises IllegalArgumentException
        // before getName is reached.
        super(initAdapter(numericalMatrix), null, null);
        this.name = numericalMatrix.getName();
        this.source = numericalMatrix.getSource();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSource() {
        return source;
    }

    private static List<ChartDataColumnSimple> initAdapter(NumericalMatrix numericalMatrix) {
        if (numericalMatrix == null) {
            throw new IllegalArgumentException("numericalMatrix must not be null!");
        }
        List<ChartDataColumnSimple> columns = new ArrayList<>();

        // attributes are in the same reverse order as in value list
        int rowCount = numericalMatrix.getNumberOfRows();
        List<String> attributeList = new ArrayList<String>();
        // Walks the rows backwards, so for rows A, B, C the attribute list becomes C, B, A.
        for (int i = rowCount - 1; i >= 0; i--) {
            attributeList.add(numericalMatrix.getRowName(i));
        }

        columns.add(new ChartDataColumnSimpleNominal(I18N.getGUILabel("persistent_charts.adapter.numerical_matrix.column.attributes.label"), attributeList, false));

        for (int i = 0; i < numericalMatrix.getNumberOfColumns(); i++) {
            // The lambda below needs an effectively final copy of the loop index.
            int col = i;
            // Position r in each column reads matrix row rowCount - 1 - r, matching the reversed
            // names: with 3 rows, r = 0 reads row 2 and r = 2 reads row 0. Each non-NaN value is
            // replaced by the double parsed back from NumberTools.formatNumber's text, while NaN
            // passes through unchanged.
            columns.add(new ChartDataColumnSimpleNumerical(numericalMatrix.getColumnName(i),
                    IntStream.range(0, rowCount).mapToObj(row -> numericalMatrix.getValue(Math.abs(rowCount - 1 - row), col))
                            .mapToDouble(d -> Double.isNaN(d) ? d : Double.valueOf(NumberTools.formatNumber(d))).toArray(),
                    false));
        }

        return columns;
    }
}
