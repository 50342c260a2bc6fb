/*
 * Suggests and configures range plots whose y values span a lower and an upper bound taken from
 * two numerical columns. getMatchingFactorForData scores how well a data set suits such a plot,
 * getAdditionalConfigurations declares the bound columns, and
 * fillPlotConfigurationWithSuggestedDefaults fills both bounds from the best numerical columns.
 * Stacking and aggregation are turned off, so the row limit inherited from the series provider
 * resolves to MAX_ROWS_1Million unless a subclass overrides it. Rendering goes through the range
 * plot builder.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5RangeChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Plot provider for plots with a range of values on the y-axis (e.g. Error bars).
 */
public abstract class HTML5AbstractRangePlotProvider extends HTML5AbstractSeriesPlotProvider {


    public static final String RANGE_COLUMN_UPPER_BOUND = "upper_bound";
    public static final String RANGE_COLUMN_LOWER_BOUND = "lower_bound";
    public static final String RANGE_COLUMN_RELATIVE_TO = "relative_to";

    @Override
    public boolean isStackingSupported() {
        return false;
    }

    @Override
    public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
        // Returns 0 for every configuration, replacing the series limit of MAX_COLUMNS; the bounds
        // are held in the additional columns declared below.
        return 0;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(ChartData data) {
        int score = 0;
        int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();

        int dataSize = data.size();
        // Scoring applies only to non-empty data within the row limit that has at least two
        // numerical columns; otherwise the score stays 0. The dataSize > 0 check also keeps the 80
        // / dataSize step below from dividing by zero.
        if (dataSize > 0 && dataSize <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE
                .createEmptyPlotConfiguration(getPlotType())) && numberOfNumericalColumns > 1) {
            score += 65;

            // A category column adds 15, plus 10 more if it is nominal or 20 more if it is
            // date-time.
            String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
            if (colName != null) {
                score += 15;
                if (data.getColumn(colName).isNominal()) {
                    score += 10;
                } else if (data.getColumn(colName).isDateTime()) {
                    score += 20;
                }
            }

            // Wide data loses half its numerical column count, e.g. 12 columns cost 6.
            if (numberOfNumericalColumns > 10) {
                score -= numberOfNumericalColumns / 2;
            }

            // Example: 10 rows, 3 numerical columns and a nominal category give 65 + 15 + 10 - 20
            // - 8 = 62; 2000 rows would instead lose 2000 / 100 = 20.
            if (dataSize < 15) {
                score -= 20;
                score -= 80 / dataSize;
            } else if (dataSize > 1000) {
                score -= dataSize / 100;
            }
        }

        return new PlotMatchResult(score, 0.25);
    }


    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
        // Replaces the series color_group entry with the three range columns, each limited to
        // numerical data; relative_to differs from the bounds only in its first flag.
        List<ProviderConfiguration> list = new ArrayList<>(3);
        list.add(new ProviderColumnConfiguration(RANGE_COLUMN_LOWER_BOUND, true, false, DataType.NUMERICAL));
        list.add(new ProviderColumnConfiguration(RANGE_COLUMN_UPPER_BOUND, true, false, DataType.NUMERICAL));
        list.add(new ProviderColumnConfiguration(RANGE_COLUMN_RELATIVE_TO, false, false, DataType.NUMERICAL));
        return list;
    }

    @Override
    public AggregationSupport getAggregationSupport() {
        return AggregationSupport.NONE;
    }


    /**
     * Overrides the series version completely: the main column list and aggregation are left as
     * they are and categoryColumn is not read, so only the plot type and the bound columns are
     * set.
     */
    @Override
    public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn,
                                                           ChartData data) {
        plotConfig.setPlotType(getPlotType());

        // for range plots we set two columns respectively
        List<String> numColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this).stream()
                .limit(2).collect(Collectors.toList());

        // The map from the configuration is changed in place and then passed back through
        // setAdditionalColumns, which runs even when no bounds were added.
        Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
        // The bounds are only set if at least two numerical columns are returned. The stream is
        // capped at two, so at most two are used.
        if (numColumns.size() > 1) {
            // Example: best columns [a, b, c] are cut to [a, b], so a becomes the lower bound and
            // b the upper bound.
            additionalColumns.put(RANGE_COLUMN_LOWER_BOUND, numColumns.get(0));
            additionalColumns.put(RANGE_COLUMN_UPPER_BOUND, numColumns.get(1));
        }
        plotConfig.setAdditionalColumns(additionalColumns);
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5RangeChartDescriptionPlotBuilder();
    }
}
