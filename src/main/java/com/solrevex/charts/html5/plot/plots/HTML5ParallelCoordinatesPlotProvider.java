/*
 * Scores and configures parallel-coordinates charts, which draw many numerical columns side by
 * side with an optional grouping column. Scoring needs more than three numerical columns, rewards
 * a grouping column and penalizes wide data past six columns. Default filling takes up to 100
 * numerical columns in the helper's order and stores the best grouping nominal column. Rows are
 * capped by the inherited MAX_ROWS_10k limit for every configuration. Aggregation, stacking, polar
 * and x-axis features are all switched off.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5ParallelCoordinatesChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A plot provider for Parallel Coordinates plots.
 *
 */
public class HTML5ParallelCoordinatesPlotProvider extends HTML5ChartPlotProvider {

    /**
     * Protected so subclasses can read the same cap; it serves both as the column limit and as the
     * default filler's cut-off.
     */
    protected static final int MAX_COLUMNS = 100;

    /** Type for parallel coordinates plots */
    public static final String TYPE = "parallel_coordinates";

    /** Column for grouping */
    public static final String PLOT_COLUMN_GROUP = "group";

    @Override
    public Collection<DataType> getSupportedDataTypes() {
        return Arrays.asList(DataType.NUMERICAL);
    }

    @Override
    public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
        return MAX_ROWS_10k;
    }

    @Override
    public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
        return MAX_COLUMNS;
    }

    @Override
    public boolean isCombinable() {
        return false;
    }

    @Override
    public boolean supportsXAxisColumn(final ChartPlotConfiguration plotConfig) {
        return false;
    }

    @Override
    public boolean canBePolar() {
        return false;
    }

    @Override
    public boolean isStackingSupported() {
        return false;
    }

    @Override
    public AggregationSupport getAggregationSupport() {
        return AggregationSupport.NONE;
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(final ChartData data) {
        int fitness = 0;
        // Over the row limit the fitness stays 0.
        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
            int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
            String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
            // Example: 10 numerical columns with a grouping column give 50 - 2 * 10 + 30 = 60,
            // while 4 columns and no group give 50.
            if (numberOfNumericalColumns > 3) {
                // penalize more than 6 numerical columns
                fitness += 50;
                if (numberOfNumericalColumns > 6) {
                    // The penalty grows linearly, so without a group column the score turns
                    // negative from 26 columns on; 26 columns give 50 - 52 = -2.
                    fitness -= numberOfNumericalColumns * 2;
                }
                // reward a grouping column
                if (bestGroupingNominalColumn != null) {
                    fitness += 30;
                }
            }
        }
        // 0.2 is passed alongside the fitness unchanged.
        return new PlotMatchResult(fitness, 0.2);
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
        List<ProviderConfiguration> list = new ArrayList<>(1);
        // The optional group column may be nominal or date-time.
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_GROUP, false, false, DataType.NOMINAL, DataType.DATE_TIME));
        return list;
    }

    @Override
    public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
        ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType());
        fillPlotConfigurationWithSuggestedDefaults(plotConfig, null, data);
        configuration.setPlotConfigurations(Arrays.asList(plotConfig));
    }

    @Override
    public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
        plotConfig.setPlotType(getPlotType());
        // Uses the plain numerical column list, not the ranked one used in scoring, cut to the
        // first 100.
        plotConfig.setColumns(ChartConfigUtilities.INSTANCE.getNumericalColumns(data).stream().limit(getMaxNumberOfColumns(plotConfig)).collect(Collectors.toList()));
        Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
        // A null grouping result is stored as is under the group key.
        additionalColumns.put(PLOT_COLUMN_GROUP, ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data));
        plotConfig.setAdditionalColumns(additionalColumns);
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5ParallelCoordinatesChartDescriptionPlotBuilder();
    }
}
