package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains one link of a sankey or dependency wheel plot
 */
public class SankeyValues {

	/** The node the link starts at */
	private String from;

	/** The node the link ends at */
	private String to;

	/** The weight of the link */
	private double value;

	/**
	 * The constructor.
	 */
	public SankeyValues() {
		// Numbers start as NaN, so a value that was never set reads as "no value".
		value = Double.NaN;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public double getValue() {
		return value;
	}
}
