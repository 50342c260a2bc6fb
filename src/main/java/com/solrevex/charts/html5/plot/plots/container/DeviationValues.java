package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains additional values to render error bars
 */
public class DeviationValues {

	/** Average */
	private double avg;

	/** Standard deviation */
	private double std;

	/**
	 * The constructor.
	 */
	public DeviationValues() {
		// Both values start as NaN, so a holder whose setters were never called reads as "no
		// value" rather than as a real zero average or deviation.
		avg = Double.NaN;
		std = Double.NaN;
	}

	public double getAverage() {
		return avg;
	}

	public void setAverage(double avg) {
		this.avg = avg;
	}

	public double getStandardDeviation() {
		return std;
	}

	public void setStandardDeviation(double std) {
		this.std = std;
	}

	@Override
	public String toString() {
		return "avg: " + avg + " std: " + std;
	}
}
