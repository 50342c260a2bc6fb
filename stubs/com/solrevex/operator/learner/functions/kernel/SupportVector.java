// Stand-in for the host studio's support vector of a kernel model: its point x, label y (-1/+1 or a target) and alpha.
package com.solrevex.operator.learner.functions.kernel;

public class SupportVector {

	private final double[] x;
	private final double y;
	private final double alpha;

	public SupportVector(double[] x, double y, double alpha) {
		this.x = x;
		this.y = y;
		this.alpha = alpha;
	}

	public double[] getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getAlpha() {
		return alpha;
	}
}
