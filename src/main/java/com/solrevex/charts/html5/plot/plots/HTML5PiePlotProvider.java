/*
 * Describes the pie plot type on the single-plot base. It adjusts the inherited data-fit score and
 * offers one extra boolean option that draws the pie as a donut.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderBooleanConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.List;

public class HTML5PiePlotProvider extends HTML5AbstractSinglePlotProvider {

	public static final String TYPE = "pie";

	public static final String KEY_DONUT = "pie_as_donut";

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public boolean isAggregationSortingSupported() {
		return true;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		PlotMatchResult match = super.getMatchingFactorForData(data);
		int matchScore = match.getMatchingScore();

		String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
		// Only a positive score is reduced, and only when there is no grouping nominal column and
		// there are more than 6 rows. The penalty is 3 points per row, floored at 1. Example: a
		// score of 50 with 10 rows gives max(1, 20) = 20; with 20 rows it gives max(1, -10) = 1.
		if (matchScore > 0 && bestGroupingNominalColumn == null && data.size() > 6) {
			matchScore = Math.max(1, matchScore - data.size() * 3);
		}

		// The usage factor is the inherited one raised by 0.45.
		return new PlotMatchResult(matchScore, match.getUsageFactor() + 0.45);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		List<ProviderConfiguration> list = new ArrayList<>(1);
		// The donut option defaults to FALSE.
		list.add(new ProviderBooleanConfiguration(KEY_DONUT, false, false).withDefault(Boolean.FALSE));
		return list;
	}
}
