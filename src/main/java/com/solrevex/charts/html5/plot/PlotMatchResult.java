package com.solrevex.charts.html5.plot;

import com.solrevex.charts.plot.provider.MatchingResult;

public class PlotMatchResult implements MatchingResult {

	private int score;
	private double factor;

	/**
	 * @param score
	 * 		the score, clamped to [0, 100]
	 * @param factor
	 * 		the factor of the score, between [0.0, 1.0]
	 */
	public PlotMatchResult(int score, double factor) {
		// Out-of-range scores are clamped silently, while an out-of-range factor throws.
		if (score < 0) {
			score = 0;
		} else if (score > 100) {
			score = 100;
		}
		if (factor < 0.0d || factor > 1.0d) {
			throw new IllegalArgumentException("factor must be between [0.0, 1.0]!");
		}
		this.score = score;
		this.factor = factor;
	}

	@Override
	public int getMatchingScore() {
		return score;
	}

	@Override
	public double getUsageFactor() {
		return factor;
	}
}
