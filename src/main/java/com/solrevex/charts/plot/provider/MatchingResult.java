package com.solrevex.charts.plot.provider;

/**
 * A plot provider should return a matching result when the test plot button is being clicked. If possible, the provider
 * implementation should create a matching score which can then be used to recommend charts. The score should range from
 * 0 to 100 where 100 means that the provider is always suitable for the given {@link ChartData}. The usage factor is in
 * some way similar to the matching score but should further differentiate between the value range so that a proper
 * sorting can be done when comparing different charts. It is possible that certain chart types have conditions under
 * which they should be preferred over other charts. For example, a score chart could be ranked a little lower than a
 * scatter chart but it is very likely that for score charts, the usage factor is higher than the one for the scatter
 * chart when the dataset to be plotted is large in terms of the number of distinct values per column as very few score
 * charts could compete with them.
 */
public interface MatchingResult {

	/**
	 * Returns a matching score that will be used to recommend charts except the tested one.
	 *
	 * @return the matching score
	 */
	int getMatchingScore();

	/**
	 * Returns a factor that will be used along with the matching score to compare different plots against each other.
	 *
	 * @return the usage factor
	 */
	double getUsageFactor();
}
