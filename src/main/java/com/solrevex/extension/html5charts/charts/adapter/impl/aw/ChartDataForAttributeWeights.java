package com.solrevex.extension.html5charts.charts.adapter.impl.aw;

import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.charts.util.Pair;
import com.solrevex.example.AttributeWeights;
import com.solrevex.tools.I18N;
import com.solrevex.tools.NumberTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wraps an {@link AttributeWeights}, providing all relevant information to display by showing the names of the
 * attributes to their according weights.
 *
 */
public class ChartDataForAttributeWeights extends AbstractChartDataSimple {

    /**
     * Copied at construction, so the source stays available without keeping the weights object.
     */
    private String source;

    /**
     * Creates a new instance of {@link ChartDataForAttributeWeights}.
     *
     * @param weights
     *            the attribute weights to wrap, must not be {@code null}
     */
    public ChartDataForAttributeWeights(AttributeWeights weights) {
        // initAdapter runs before the field assignment below, so a null weights object fails there
        // with IllegalArgumentException rather than a NullPointerException.
        super(initAdapter(weights), null, null);
        this.source = weights.getSource();
    }

    @Override
    public String getName() {
        return I18N.getGUILabel("persistent_charts.adapter.attribute_weights.name.label");
    }

    @Override
    public String getSource() {
        return source;
    }

    private static List<ChartDataColumnSimple> initAdapter(AttributeWeights weights) {
        if (weights == null) {
            throw new IllegalArgumentException("weights must not be null!");
        }
        List<ChartDataColumnSimple> columns = new ArrayList<>(2);
        // add an entry for every attribute, sorted descending
        List<Pair<String, Double>> namesAndWeights = new ArrayList<>(weights.size());
        weights.getAttributeNames().forEach(key -> namesAndWeights.add(new Pair<>(key, weights.getWeight(key))));

        // sort according to weight
        namesAndWeights.sort(Comparator.comparingDouble((Pair<String, Double> workingPair) -> workingPair.getSecond()));
        // The comparator sorts ascending and the reverse makes it descending; equal weights end up
        // in reversed input order.
        Collections.reverse(namesAndWeights);

        List<String> names = new ArrayList<>();
        List<Double> weightList = new ArrayList<>();
        namesAndWeights.forEach(p -> {
            names.add(p.getFirst());
            weightList.add(p.getSecond());
        });


        // Names and weights come from the same sorted list, so index i of both columns belongs to
        // the same attribute.
        columns.add(new ChartDataColumnSimpleNominal(I18N.getGUILabel("persistent_charts.adapter.attribute_weights.column.name.label"), names, false));
        // round the weights to their formatted display precision
        columns.add(new ChartDataColumnSimpleNumerical(I18N.getGUILabel("persistent_charts.adapter.attribute_weights.column.weight.label"),
                weightList.stream()
                        .mapToDouble(d -> !Double.isNaN(d) ? Double.valueOf(NumberTools.formatNumber(d)) : d)
                        .toArray(),
                false));
        return columns;
    }
}
