/*
 * Exposes an ExampleSet as chart data, building one column per attribute role once at construction
 * and wrapping rows on demand. The example set is held weakly, so every query first dereferences
 * it and, once it is gone, answers with an empty result: null name, source, columns and rows, size
 * zero and an empty column list. Columns and their statistics reach back to the example set
 * through getExampleSet, so they also see it disappear.
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.es;

import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.example.Attribute;
import com.solrevex.example.AttributeRole;
import com.solrevex.example.ExampleSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation for a {@link ChartData}. Implemented rather inefficiently, do not use in
 * performance critical settings.
 *
 */
public class ChartDataForExampleSet implements ChartData {

    private WeakReference<ExampleSet> exampleSetWeakReference;
    private Map<String, ChartDataColumn> columnMap;

    /**
     * Creates a new instance of {@link ChartDataForExampleSet}.
     *
     * @param exampleSet
     *            the example set, must not be {@code null}
     */
    public ChartDataForExampleSet(ExampleSet exampleSet) {
        if (exampleSet == null) {
            throw new IllegalArgumentException("exampleSet must not be null!");
        }
        this.exampleSetWeakReference = new WeakReference<>(exampleSet);
        initAdapter(exampleSet);
    }

    @Override
    public String getName() {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        return exampleSet != null ? exampleSet.getName() : null;
    }

    @Override
    public String getSource() {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        return exampleSet != null ? exampleSet.getSource() : null;
    }

    @Override
    public int size() {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        return exampleSet != null ? exampleSet.size() : 0;
    }

    @Override
    public List<ChartDataColumn> getAllColumns() {
        // A fresh list is returned on each call, in the insertion order of the LinkedHashMap, so
        // callers may change it without touching the column map.
        return exampleSetWeakReference.get() != null ? new ArrayList<>(columnMap.values()) : Collections.emptyList();
    }

    @Override
    public ChartDataColumn getIDColumn() {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        Attribute idAtt = exampleSet != null ? exampleSet.getAttributes().getId() : null;

        if (idAtt != null) {
            // The ID and label columns are found by attribute name in the column map, so an
            // attribute missing from the map when it was built yields null.
            return getColumn(idAtt.getName());
        } else {
            return null;
        }
    }

    @Override
    public ChartDataColumn getLabelColumn() {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        Attribute labelAtt = exampleSet != null ? exampleSet.getAttributes().getLabel() : null;

        if (labelAtt != null) {
            return getColumn(labelAtt.getName());
        } else {
            return null;
        }
    }

    @Override
    public ChartDataColumn getColumn(String columnName) {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        return exampleSet != null ? columnMap.get(columnName) : null;
    }

    @Override
    public ChartDataRow getRow(int index) {
        ExampleSet exampleSet = exampleSetWeakReference.get();
        // Each call creates a new row wrapper around the example at the index.
        return exampleSet != null ? new ChartDataRowForExampleSet(exampleSet.getExample(index)) : null;
    }

    ExampleSet getExampleSet() {
        return exampleSetWeakReference.get();
    }

    private void initAdapter(ExampleSet exampleSet) {
        // The column map is filled only here, so it reflects the attributes present when the
        // adapter was created.
        columnMap = new LinkedHashMap<>();

        Iterator<AttributeRole> roleIterator = exampleSet.getAttributes().allAttributeRoles();
        while (roleIterator.hasNext()) {
            AttributeRole role = roleIterator.next();
            Attribute att = role.getAttribute();
            ChartDataColumnForExampleSet columnImpl = new ChartDataColumnForExampleSet(this, att, role.isSpecial());
            // Keys are attribute names; if two roles shared a name, the later column would replace
            // the earlier one while keeping the earlier position.
            columnMap.put(att.getName(), columnImpl);
        }
    }

}
