// Stand-in for the host studio's number formatting helper.
package com.solrevex.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberTools {

	private static final int FRACTION_DIGITS = 3;

	private NumberTools() {
	}

	/** Formats with at most three fraction digits, without grouping, so the text parses back as a double. */
	public static String formatNumber(double value) {
		if (!Double.isFinite(value)) {
			return Double.toString(value);
		}
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		format.setMaximumFractionDigits(FRACTION_DIGITS);
		return format.format(value);
	}

	/** Whole numbers without a decimal part, others as {@link #formatNumber(double)}. */
	public static String formatIntegerIfPossible(double value) {
		if (Double.isFinite(value) && value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
			return Long.toString((long) value);
		}
		return formatNumber(value);
	}
}
