package com.solrevex.extension.html5charts.charts.adapter.impl.km;

import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.charts.util.Pair;
import com.solrevex.example.Tools;
import com.solrevex.operator.learner.functions.kernel.KernelModel;
import com.solrevex.operator.learner.functions.kernel.SupportVector;
import com.solrevex.tools.I18N;
import com.solrevex.tools.NumberTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Provides read-only access to the attribute weights of a given {@link KernelModel}.
 *
 */
public class ChartDataForKernelModelWeights extends AbstractChartDataSimple {

	private String source;

	/**
	 * Constructs a new adapter for the given {@link KernelModel}.
	 *
	 * @param model
	 *            the kernel model, must not be {@code null}
	 */
	public ChartDataForKernelModelWeights(KernelModel model) {
		super(initAdapter(model), null, null);
		// The model's source is read here because the model itself is not kept; a null model has
		// already failed in initAdapter.
		this.source = model.getSource();
	}

	@Override
	public String getName() {
		return I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.name.label");
	}

	@Override
	public String getSource() {
		return source;
	}

	/**
	 * Initializes the ChartData model adapter for the given {@code KernelModel}
	 *
	 * @param model
	 *            the model, must not be {@code null}
	 *
	 */
	private static List<ChartDataColumnSimple> initAdapter(KernelModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model must not be null!");
		}
		String[] attributeNames = Tools.getRegularAttributeNames(model.getTrainingHeader());
		List<ChartDataColumnSimple> columns = new ArrayList<>(attributeNames.length);

		// skip models with nominal labels that are not binominal
		if (model.getLabel().isNominal() && model.getLabel().getMapping().size() != 2) {
			return Collections.emptyList();
		}

		int nAttributes = model.getNumberOfAttributes();
		List<Pair<String, Double>> namesAndWeights = new ArrayList<>(nAttributes);

		boolean showWeights = true;
		double[] weights = new double[nAttributes];
		// Weight j is the sum over support vectors of y * alpha * x[j], for example y=1,
		// alpha=0.5, x[j]=2 adds 1.0.
		for (int i = 0; i < model.getNumberOfSupportVectors(); i++) {
			SupportVector sv = model.getSupportVector(i);
			if (sv != null) {
				double[] x = sv.getX();
				double alpha = sv.getAlpha();
				double y = sv.getY();

				for (int j = 0; j < nAttributes; j++) {
					weights[j] += y * alpha * x[j];
				}
			} else {
				// One absent vector would make every sum incomplete, so the loop keeps going but
				// nothing is shown.
				showWeights = false; // weights cannot be shown when not all support vectors are present
			}
		}
		if(!showWeights) {
			return Collections.emptyList();
		}

		for (int i = 0; i < nAttributes; i++) {
			namesAndWeights.add(new Pair<>(attributeNames[i], weights[i]));
		}

		// sort descending by weight
		namesAndWeights.sort(Comparator.comparingDouble(Pair::getSecond));
		// Ascending sort then reverse gives descending order; entries with equal weights end up in
		// reversed order.
		Collections.reverse(namesAndWeights);

		// split into two lists again as expected by the ChartDataColumns
		List<String> names = new ArrayList();
		List<Double> weightList = new ArrayList();
		namesAndWeights.forEach(p -> {
			names.add(p.getFirst());
			weightList.add(p.getSecond());
		});

		columns.add(new ChartDataColumnSimpleNominal(I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.name.label"), names, false));
		// Finite weights are rounded to display precision through formatting and parsing; NaN and
		// infinities are passed through unchanged.
		columns.add(new ChartDataColumnSimpleNumerical(I18N.getGUILabel("persistent_charts.adapter.kernel_model_weights.column.weight.label"),
				weightList.stream().mapToDouble(d -> Double.isFinite(d) ? Double.valueOf(NumberTools.formatNumber(d)) : d).toArray(), false));
		return columns;
	}

}
