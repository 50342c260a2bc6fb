package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the values of one point of a scatter or bubble plot
 */
public class ScatterValues {

	/** X-value of the point */
	private double x;

	/** Y-value of the point */
	private double y;

	/** Size of the bubble, only used with a size column */
	private double size;

	/** Numerical color value, only used with a numerical color column */
	private double colorValue;

	/**
	 * The constructor.
	 */
	public ScatterValues() {
		// Numbers start as NaN, so a value that was never set reads as "no value".
		x = Double.NaN;
		y = Double.NaN;
		size = Double.NaN;
		colorValue = Double.NaN;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setColorValue(double colorValue) {
		this.colorValue = colorValue;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getSize() {
		return size;
	}

	public double getColorValue() {
		return colorValue;
	}
}
