package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the values of one arrow of a vector plot
 */
public class VectorValues {

	/** X-value of the start point */
	private double x;

	/** Y-value of the start point */
	private double y;

	/** Length of the vector */
	private double length;

	/** Direction of the vector in degrees */
	private double direction;

	/**
	 * The constructor.
	 */
	public VectorValues() {
		// Numbers start as NaN, so a value that was never set reads as "no value".
		x = Double.NaN;
		y = Double.NaN;
		length = Double.NaN;
		direction = Double.NaN;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getLength() {
		return length;
	}

	public double getDirection() {
		return direction;
	}
}
