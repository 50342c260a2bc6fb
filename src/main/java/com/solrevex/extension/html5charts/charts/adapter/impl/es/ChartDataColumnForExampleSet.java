/*
 * Describes one example set attribute as a chart column, answering type, name and flag queries
 * from an attribute held only weakly. Once the attribute has been collected, every query falls
 * back to a fixed default: numerical type, the name "-", false for each flag and null from
 * getAttribute. Statistics go to a ColumnStatisticsForExampleSet made once in the constructor and
 * bound to both the owning adapter and this column.
 */
package com.solrevex.extension.html5charts.charts.adapter.impl.es;

import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ColumnStatistics;
import com.solrevex.charts.data.DataType;
import com.solrevex.example.Attribute;
import com.solrevex.tools.Ontology;

import java.lang.ref.WeakReference;

/**
 * Simple implementation for a {@link ChartDataColumn}.
 *
 */
class ChartDataColumnForExampleSet implements ChartDataColumn {

    private ColumnStatistics columnStatistics;
    private WeakReference<Attribute> attributeWeakReference;
    private boolean special;

    ChartDataColumnForExampleSet(ChartDataForExampleSet adapter, Attribute attribute, boolean special) {
        // The statistics object only stores this column here and reads the attribute back through
        // getAttribute later, so passing this from the constructor is fine.
        columnStatistics = new ColumnStatisticsForExampleSet(adapter, this);
        attributeWeakReference = new WeakReference<>(attribute);
        this.special = special;
    }

    @Override
    public DataType getDataType() {
        Attribute attribute = attributeWeakReference.get();
        if (attribute != null) {
            // Text-like value types, including file paths, map to NOMINAL and the three date and
            // time types to DATE_TIME; any other value type counts as numerical.
            switch (attribute.getValueType()) {
                case Ontology.NOMINAL:
                case Ontology.STRING:
                case Ontology.BINOMINAL:
                case Ontology.POLYNOMINAL:
                case Ontology.FILE_PATH:
                    return DataType.NOMINAL;
                case Ontology.DATE_TIME:
                case Ontology.DATE:
                case Ontology.TIME:
                    return DataType.DATE_TIME;
                default:
                    return DataType.NUMERICAL;
            }
        } else {
            return DataType.NUMERICAL;
        }
    }

    @Override
    public String getName() {
        Attribute attribute = attributeWeakReference.get();
        return attribute != null ? attribute.getName() : "-";
    }

    @Override
    public boolean isNominal() {
        Attribute attribute = attributeWeakReference.get();
        return attribute != null && attribute.isNominal();
    }

    @Override
    public boolean isNumerical() {
        Attribute attribute = attributeWeakReference.get();
        return attribute != null && attribute.isNumerical();
    }

    @Override
    public boolean isDateTime() {
        Attribute attribute = attributeWeakReference.get();
        return attribute != null && attribute.isDateTime();
    }

    @Override
    public boolean isSpecial() {
        // A special role only counts while the attribute is still reachable.
        return attributeWeakReference.get() != null && special;
    }

    @Override
    public ColumnStatistics getStatistics() {
        return columnStatistics;
    }

    Attribute getAttribute() {
        return attributeWeakReference.get();
    }

}
