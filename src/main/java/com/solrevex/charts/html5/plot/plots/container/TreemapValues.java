package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the result for a treemap plot.
 */
public class TreemapValues {

	/**
	 * The name of this element
	 */
	private String name;

	/**
	 * The value of this element
	 */
	private double value = Double.NaN;

	/**
	 * The color value of this element
	 */
	private double colorValue = Double.NaN;

	/**
	 * The constructor.
	 */
	public TreemapValues() {
		// Nothing to do yet
	}

	/**
	 * Value and color value start as NaN, so an element whose setters were never called is
	 * distinguishable from one set to 0.
	 */
	public void setValue(double value) {
		this.value = value;
	}

	public void setColorValue(double colorValue) {
		this.colorValue = colorValue;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public double getColorValue() {
		return colorValue;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Name: " + name + " Value: " + value + " Colorvalue: " + colorValue;
	}
}
