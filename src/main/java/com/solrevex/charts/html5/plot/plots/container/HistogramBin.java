package com.solrevex.charts.html5.plot.plots.container;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Contains the description and count of one histogram bin.
 */
public class HistogramBin {

	/** The start of the bin, inclusive */
	private double binStart;

	/** The end of the bin, if it is not the last bin it is exclusive */
	private double binEnd;

	/** Indicates whether this is the last bin, which has no upper limit */
	private boolean lastBin;

	/** The count of values in the range of the bin */
	private int count;

	/**
	 * The constructor.
	 */
	public HistogramBin(BigDecimal binStart, BigDecimal binEnd, boolean lastBin) {

		// Bounds are compared as BigDecimal before narrowing to double, so the check sees the
		// exact values. An empty range with start equal to end is still accepted.
		if (binStart.compareTo(binEnd) > 0) {
			throw new IllegalArgumentException("binStart cannot be > binEnd!");
		}

		// The bounds are stored as doubles. Two distinct BigDecimal bounds can round to the same
		// double, and equals and hashCode then treat the bins as equal.
		this.binStart = binStart.doubleValue();
		this.binEnd = binEnd.doubleValue();
		this.lastBin = lastBin;
		// Nothing in the constructor ever decrements the count. The count only grows through
		// incrementCount.
		this.count = 0;
	}

	public double getBinStart() {
		return binStart;
	}

	public double getBinEnd() {
		return binEnd;
	}

	public boolean isLastBin() {
		return lastBin;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The count is not synchronized, so concurrent increments on one bin can be lost.
	 */
	public void incrementCount() {
		this.count += 1;
	}

	/**
	 * A normal bin is half-open: with bins 0-10 and 10-20, the value 10 falls only in the second.
	 * The last bin ignores binEnd, so 25 still counts in a last bin 10-20.
	 */
	public boolean isInBin(double value) {

		if (Double.isNaN(value)) {
			// NaN is not in the range of real numbers
			return false;
		} else {
			// Test for the range
			return lastBin ? (value >= binStart) : ((value >= binStart) && (value < binEnd));
		}
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		}

		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		HistogramBin that = (HistogramBin) o;

		// Double.compare is used so that NaN bounds equal each other and 0.0 differs from -0.0,
		// matching the boxed Double values hashed by Objects.hash. The count is left out, so two
		// bins stay equal while their counts differ.
		return (Double.compare(that.binStart, binStart) == 0) && (Double.compare(that.binEnd, binEnd) == 0)
				&& (lastBin == that.lastBin);
	}

	@Override
	public int hashCode() {
		return Objects.hash(binStart, binEnd, lastBin);
	}

	@Override
	public String toString() {
		return "Bin " + binStart + " - " + binEnd + (lastBin ? " (last)" : "");
	}
}
