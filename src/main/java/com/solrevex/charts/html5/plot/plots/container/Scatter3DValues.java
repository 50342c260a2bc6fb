package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the values of one point of a 3D scatter plot
 */
public class Scatter3DValues {

	/** X-value of the point */
	private double x;

	/** Y-value of the point */
	private double y;

	/** Z-value of the point */
	private double z;

	/** Numerical color value, only used with a numerical color column */
	private double colorValue;

	/**
	 * The constructor.
	 */
	public Scatter3DValues() {
		// Numbers start as NaN, so a value that was never set reads as "no value".
		x = Double.NaN;
		y = Double.NaN;
		z = Double.NaN;
		colorValue = Double.NaN;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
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

	public double getZ() {
		return z;
	}

	public double getColorValue() {
		return colorValue;
	}
}
