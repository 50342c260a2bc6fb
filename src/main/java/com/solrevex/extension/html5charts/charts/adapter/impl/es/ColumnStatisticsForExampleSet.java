/*
 * Computes column statistics for one example set column, asking the example set's Statistics for
 * missing count, minimum, maximum and mean, and the attribute's nominal mapping for distinct
 * values. Attribute and example set are fetched fresh on each call from the column and adapter,
 * and the numeric methods return 0 once either is gone. The distinct nominal count is cached only
 * after distinctNominalCountNotAbove finishes a full scan; once cached, the scanned count replaces
 * the mapping size in both methods.
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.es;

import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.Statistics;

import java.util.HashSet;
import java.util.Set;

/**
 * The {@link ColumnStatistics} implementation for the example set charts data adapter implementation. Do not use for
 * performance critical settings. Caches the number of nominal values if full scans where necessary. Before that it
 * might be more efficient to calculate {@link #distinctNominalCountNotAbove(int)} on a (small) downsampled example set.
 *
 */
class ColumnStatisticsForExampleSet implements ColumnStatistics {

    /**
     * Fraction of the examples during which the scan may stop early once more distinct values than
     * the limit are seen; past it the scan runs to the end so the count can be cached.
     */
    private static final double FULL_SCAN_THRESHOLD = 0.5;

    private ChartDataForExampleSet adapter;
    private ChartDataColumnForExampleSet column;
    private Integer distinctNominalValueCount;

    ColumnStatisticsForExampleSet(ChartDataForExampleSet adapter, ChartDataColumnForExampleSet column) {
        this.adapter = adapter;
        this.column = column;
    }

    @Override
    public int getMissingCount() {
        Attribute attribute = column.getAttribute();
        ExampleSet exampleSet = adapter.getExampleSet();
        // Statistics.UNKNOWN is fetched as a double and truncated to int.
        return (int) (attribute != null && exampleSet != null ? exampleSet.getStatistics(attribute,
                Statistics.UNKNOWN) : 0d);
    }

    @Override
    public int getDistinctNominalValueCount() throws UnsupportedOperationException {
        if (distinctNominalValueCount != null) {
            return distinctNominalValueCount;
        } else {
            Attribute attribute = column.getAttribute();
            if (attribute != null) {
                // The nominal check happens only while the attribute is reachable; a collected
                // attribute gives 0 instead of an exception.
                if (!attribute.isNominal()) {
                    throw new UnsupportedOperationException("Cannot get nominal values, column " + column.getName()
                            + " is of type " + column.getDataType().toString().toLowerCase());
                }

                return attribute.getMapping().getValues().size();
            }
            return 0;
        }
    }

    @Override
    public boolean distinctNominalCountNotAbove(int value) throws UnsupportedOperationException {
        if (distinctNominalValueCount != null) {
            return distinctNominalValueCount <= value;
        } else if (getDistinctNominalValueCount() <= value) {
            return true;
        } else {
            ExampleSet exampleSet = adapter.getExampleSet();
            Attribute attribute = column.getAttribute();
            if (exampleSet != null && attribute != null && attribute.isNominal()) {
                // iterate over the examples till we reach a corner case
                int fullScanCountDown = (int) (FULL_SCAN_THRESHOLD * exampleSet.size());
                Set<String> countSet = new HashSet<>();
                for (Example example : exampleSet) {
                    // Missing values, stored as NaN, are left out of the distinct set.
                    if (!Double.isNaN(example.getValue(attribute))) {
                        countSet.add(example.getNominalValue(attribute));
                    }
                    if (fullScanCountDown-- > 0 && countSet.size() > value) {
                        return false;
                    }
                }

                distinctNominalValueCount = countSet.size();
                return distinctNominalValueCount <= value;
            }
            // Reached when the example set or attribute is no longer reachable; the answer then
            // rests on the mapping size again, or 0 if the attribute is gone.
            return getDistinctNominalValueCount() <= value;
        }
    }

    @Override
    public double getMinValue() throws UnsupportedOperationException {
        Attribute attribute = column.getAttribute();
        ExampleSet exampleSet = adapter.getExampleSet();
        if (attribute != null) {
            if (attribute.isNominal()) {
                throw new UnsupportedOperationException("Cannot get minimum value, column " + column.getName()
                        + " is nominal!");
            }
            return exampleSet != null ? exampleSet.getStatistics(attribute, Statistics.MINIMUM) : 0;
        } else {
            return 0;
        }
    }

    @Override
    public double getMaxValue() throws UnsupportedOperationException {
        Attribute attribute = column.getAttribute();
        ExampleSet exampleSet = adapter.getExampleSet();
        if (attribute != null) {
            if (attribute.isNominal()) {
                throw new UnsupportedOperationException("Cannot get maximum value, column " + column.getName()
                        + " is nominal!");
            }
            return exampleSet != null ? exampleSet.getStatistics(attribute, Statistics.MAXIMUM) : 0;
        } else {
            return 0;
        }
    }

    @Override
    public double getMeanValue() throws UnsupportedOperationException {
        Attribute attribute = column.getAttribute();
        ExampleSet exampleSet = adapter.getExampleSet();
        if (attribute != null) {
            // Mean demands a numerical column, a stricter check than the nominal-only test used
            // for minimum and maximum.
            if (!attribute.isNumerical()) {
                throw new UnsupportedOperationException("Cannot get mean value, column " + column.getName()
                        + " is not numerical!");
            }
            return exampleSet != null ? exampleSet.getStatistics(attribute, Statistics.AVERAGE) : 0;
        } else {
            return 0;
        }
    }

}
