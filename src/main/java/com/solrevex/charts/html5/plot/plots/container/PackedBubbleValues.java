package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the values of one bubble of a packed bubble plot
 */
public class PackedBubbleValues {

	/** The value (size) of the bubble */
	private double value;

	/** The name of the bubble, may be null */
	private String name;

	/**
	 * The constructor.
	 */
	public PackedBubbleValues() {
		// Numbers start as NaN, so a value that was never set reads as "no value".
		value = Double.NaN;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
