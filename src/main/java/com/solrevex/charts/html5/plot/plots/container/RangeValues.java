package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the Y-values necessary to render range charts
 */
public class RangeValues {

	/** Lower bound for the range */
	private double lowerBound;

	/**
	 * Upper bound for the range
	 */
	private double upperBound;

	/** X-value of this entry */
	private double x;

	/**
	 * X-value of the mean. The range will be related to this value.
	 */
	private double relativeTo;

	/**
	 * The constructor.
	 */
	public RangeValues() {

		// The bounds and x start as NaN to mean "not set", but relativeTo starts at 0. An entry
		// whose relativeTo was never set is therefore related to zero.
		lowerBound = Double.NaN;
		upperBound = Double.NaN;
		relativeTo = 0;
		x = Double.NaN;
	}

	public void setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
	}

	public void setRelativeTo(double relativeTo) {
		this.relativeTo = relativeTo;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}

	public double getRelativeTo() {
		return relativeTo;
	}

	public double getX() {
		return x;
	}

	@Override
	public String toString() {
		return "X: " + x + " Lower Bound: " + lowerBound + " Upper Bound: " + upperBound + " Relative to: " + relativeTo;
	}
}
