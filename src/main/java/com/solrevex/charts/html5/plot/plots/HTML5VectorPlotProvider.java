/*
 * Describes vector charts, where each point has a value column plus optional length, direction and
 * color columns and a boolean direction normalization option. Vector charts have no aggregation
 * and no stacking, and rows are capped at MAX_ROWS_50k. Matching scores data with more than 25
 * rows and at least one numerical column, adding points for a category column. The default filler
 * puts the numerical column with the fewest missing values on the x axis. It then assigns the
 * value, length and direction from the remaining best numerical columns.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5VectorChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderBooleanConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Provider for vector charts.
 *
 */
public class HTML5VectorPlotProvider extends HTML5AbstractSeriesPlotProvider {

	public static final String TYPE = "vector";

	public static final String PLOT_COLUMN_VECTOR_LENGTH = "vector_length";
	public static final String PLOT_COLUMN_VECTOR_DIRECTION = "vector_direction";
	public static final String PLOT_COLUMN_VECTOR_COLOR = "vector_color";

	/**
	 * This is the key of the boolean option declared in getAdditionalConfigurations; the default
	 * filler never sets it.
	 */
	public static final String KEY_DIRECTION_RANGE_NORMALIZATION = "direction_normalization";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME);
	}

	@Override
	public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
		// cap at 50.000
		return MAX_ROWS_50k;
	}

	@Override
	public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
		return 1;
	}

	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public PlotMatchResult getMatchingFactorForData(ChartData data) {
		int score = 0;
		if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
			int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
			// The outer check allows exactly MAX_ROWS_50k rows but this one requires fewer, so
			// data at exactly the cap, or with 25 rows or fewer, scores 0.
			if (data.size() > 25 && data.size() < MAX_ROWS_50k && numberOfNumericalColumns > 0) {
				score += 50;

				if (numberOfNumericalColumns > 3) {
					// Integer division: 4 or 5 columns cost 1 point, and 6 to 8 columns cost 2.
					score -= numberOfNumericalColumns / 3;
				}

				String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
				if (colName != null) {
					score += 30;
				}
			}
		}
		// The usage factor is a fixed 0.075 whatever the score.
		return new PlotMatchResult(score, 0.075);
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
		// Length accepts only numerical columns, direction also accepts nominal ones, and color
		// accepts nominal or date-time columns.
		List<ProviderConfiguration> list = new ArrayList<>(4);
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_VECTOR_LENGTH, false, false,
												 new DataType[] { DataType.NUMERICAL }));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_VECTOR_DIRECTION, false, false,
												 new DataType[] { DataType.NUMERICAL, DataType.NOMINAL }));
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_VECTOR_COLOR, false, false,
												 new DataType[] { DataType.NOMINAL, DataType.DATE_TIME }));

		list.add(new ProviderBooleanConfiguration(KEY_DIRECTION_RANGE_NORMALIZATION, false, false));
		return list;
	}

	@Override
	public boolean isStackingSupported() {
		return false;
	}

	@Override
	public AggregationSupport getAggregationSupport() {
		// no aggregation for vectors
		return AggregationSupport.NONE;
	}

	@Override
	public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
		// find numerical column for x axis
		String xColName = ChartConfigUtilities.INSTANCE.getLeastMissingNumericalColumn(data);
		// When no numerical column exists, xColName is null and is still passed on below; there
		// the filters exclude nothing, since equals(null) is false.
		if (xColName != null) {
			configuration.getXAxisConfiguration().setColumn(xColName);
		}

		ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
		fillPlotConfigurationWithSuggestedDefaults(plotConfig, xColName, data);
		configuration.setPlotConfigurations(Arrays.asList(plotConfig));
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn, ChartData data) {
		plotConfig.setPlotType(TYPE);
		List<String> bestNumericalPlotColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
		// Each pick skips the x column and takes the first remaining one, and removing the pick
		// makes the next pick differ. With best columns x, a, b, c and x on the axis, a becomes
		// the value, b the length and c the direction.
		String yColName = bestNumericalPlotColumns.stream().filter(col -> !col.equals(categoryColumn)).findFirst().orElse(null);
		if (yColName != null) {
			plotConfig.setColumns(Arrays.asList(yColName));
			bestNumericalPlotColumns.remove(yColName);
		}

		Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
		String lengthColName = bestNumericalPlotColumns.stream().filter(col -> !col.equals(categoryColumn)).findFirst().orElse(null);
		if (lengthColName != null) {
			additionalColumns.put(PLOT_COLUMN_VECTOR_LENGTH, lengthColName);
			bestNumericalPlotColumns.remove(lengthColName);
		}
		// Direction is not removed since no pick follows it; with fewer than three usable columns,
		// the later slots stay unset.
		String directionColName = bestNumericalPlotColumns.stream().filter(col -> !col.equals(categoryColumn)).findFirst().orElse(null);
		if (directionColName != null) {
			additionalColumns.put(PLOT_COLUMN_VECTOR_DIRECTION, directionColName);
		}

		// no color column is set
		plotConfig.setAdditionalColumns(additionalColumns);
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5VectorChartDescriptionPlotBuilder();
	}
}
