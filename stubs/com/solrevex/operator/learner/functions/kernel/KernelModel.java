// Stand-in for the host studio's kernel model (a support vector machine) with a linear kernel.
package com.solrevex.operator.learner.functions.kernel;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.Tools;

import java.util.List;

public class KernelModel {

	private final String name;
	private final String source;
	private final ExampleSet trainingHeader;
	private final double bias;
	private final List<SupportVector> supportVectors;

	/**
	 * @param trainingHeader the training data's attributes; its label decides classification (nominal, the mapping's
	 *                       first and second value for y below and above zero) or regression
	 * @param supportVectors the vectors, x in the order of the header's regular attributes
	 */
	public KernelModel(String name, String source, ExampleSet trainingHeader, double bias,
			List<SupportVector> supportVectors) {
		this.name = name;
		this.source = source;
		this.trainingHeader = trainingHeader;
		this.bias = bias;
		this.supportVectors = supportVectors;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public ExampleSet getTrainingHeader() {
		return trainingHeader;
	}

	public Attribute getLabel() {
		return trainingHeader.getAttributes().getLabel();
	}

	public boolean isClassificationModel() {
		return getLabel().isNominal();
	}

	public int getNumberOfAttributes() {
		return Tools.getRegularAttributeNames(trainingHeader).length;
	}

	public int getNumberOfSupportVectors() {
		return supportVectors.size();
	}

	public SupportVector getSupportVector(int index) {
		return supportVectors.get(index);
	}

	public double getAlpha(int index) {
		return supportVectors.get(index).getAlpha();
	}

	public double getRegressionLabel(int index) {
		return supportVectors.get(index).getY();
	}

	public String getClassificationLabel(int index) {
		return getLabel().getMapping().mapIndex(supportVectors.get(index).getY() > 0 ? 1 : 0);
	}

	public double getAttributeValue(int index, int attributeIndex) {
		return supportVectors.get(index).getX()[attributeIndex];
	}

	/** The decision function at the vector's point: bias plus the sum of y * alpha * (x_j . x) over all vectors. */
	public double getFunctionValue(int index) {
		double[] x = supportVectors.get(index).getX();
		double sum = bias;
		for (SupportVector sv : supportVectors) {
			double dot = 0;
			for (int j = 0; j < x.length; j++) {
				dot += sv.getX()[j] * x[j];
			}
			sum += sv.getY() * sv.getAlpha() * dot;
		}
		return sum;
	}
}
