package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.HTML5ChartPlotProvider;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5SeriesChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Generic provider for all plot types that represent a series of numerical values (one row in the data is represented
 * by one element of the series).
 */
public abstract class HTML5AbstractSeriesPlotProvider extends HTML5ChartPlotProvider {

    /**
     * The maximum number of columns supported by series plot providers.
     */
    public static final int MAX_COLUMNS = 100;

    /**
     * The name of the plot column that is used as the color group column.
     */
    public static final String PLOT_COLUMN_COLOR_GROUP = "color_group";


    @Override
    public Collection<DataType> getSupportedDataTypes() {
        return Collections.singleton(DataType.NUMERICAL);
    }

    @Override
    public long getMaxSupportedDataPoints(ChartPlotConfiguration plotConfig) {
        if (getAggregationSupport() != AggregationSupport.NONE && plotConfig.getAggregationConfiguration()
                .isEnabled()) {
            // Integer.MAX_VALUE serves as "no limit" when aggregation is both supported and
            // enabled. Otherwise 1,000,000 rows are allowed.
            return Integer.MAX_VALUE;
        }
        return MAX_ROWS_1Million;
    }

    @Override
    public int getMaxNumberOfColumns(ChartPlotConfiguration plotConfig) {
        if (getAggregationSupport() != AggregationSupport.NONE && plotConfig.getAggregationConfiguration()
                .isEnabled() && plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR_GROUP) != null) {
            // An aggregated plot that is split by a color group is limited to a single value
            // column.
            return 1;
        }
        return MAX_COLUMNS;
    }

    @Override
    public boolean isCombinable() {
        return true;
    }

    @Override
    public boolean supportsXAxisColumn(ChartPlotConfiguration plotConfig) {
        // if aggregation is not supported or supported but not enabled, use a x axis column
        return getAggregationSupport() == AggregationSupport.NONE || getAggregationSupport() != AggregationSupport.NONE &&
                !plotConfig.getAggregationConfiguration().isEnabled();
    }

    @Override
    public boolean canBePolar() {
        return true;
    }


    @Override
    public boolean isStackingSupported() {
        return true;
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(ChartPlotConfiguration plotConfig) {
        List<ProviderConfiguration> list = new ArrayList<>(1);
        // The color group column may be numerical, nominal or date-time.
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_COLOR_GROUP, false, true, true, DataType.NUMERICAL,
                DataType.NOMINAL, DataType.DATE_TIME));
        return list;
    }


    @Override
    public void fillChartConfigurationWithSuggestedDefaults(ChartConfiguration configuration, ChartData data) {
        String xColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);

        if (xColName != null) {
            configuration.getXAxisConfiguration().setColumn(xColName);
        }

        // This is a new configuration. The x column is only made the group-by column when a
        // category column exists.
        ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType());


        if (xColName != null) {
            plotConfig.getAggregationConfiguration()
                    .setGroupByColumns(Collections.singletonList(xColName));
        }
        // This runs after the group-by is set, so the fill step may still replace the group-by
        // with the best grouping nominal column when it turns on aggregation.
        fillPlotConfigurationWithSuggestedDefaults(plotConfig, xColName, data);

        configuration.setPlotConfigurations(Collections.singletonList(plotConfig));
    }

    @Override
    public void fillPlotConfigurationWithSuggestedDefaults(ChartPlotConfiguration plotConfig, String categoryColumn,
                                                           ChartData data) {
        plotConfig.setPlotType(getPlotType());

        int numberOfColumns = getMaxNumberOfColumns(plotConfig);
        // Example: 20,000 rows and 100 columns give 2,000,000 points. The loop stops at 50
        // columns, because 20,000 × 50 = 1,000,000 is not over the limit. The count never drops
        // below 1.
        long maxSupportedDataPoints = getMaxSupportedDataPoints(plotConfig);

        // reduce the number of columns until all data points are supported
        while (numberOfColumns > 1 && data.size() * numberOfColumns > maxSupportedDataPoints) {
            numberOfColumns--;
        }

        // use the best numerical columns
        List<String> columns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
        plotConfig.setColumns(columns.stream()
                .limit(numberOfColumns)
                .collect(Collectors.toList()));

        String bestGroupingNominalColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
        // This is checked against an empty configuration, so it uses the non-aggregated limit no
        // matter what state plotConfig is in.
        if (data.size() > getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE
                .createEmptyPlotConfiguration(getPlotType()))) {
            // if data is too big to be plotted without aggregation and aggregation is supported but not already enabled, set it automatically
            if (getAggregationSupport() != AggregationSupport.NONE
                    && !plotConfig.getAggregationConfiguration().isEnabled()) {
                plotConfig.getAggregationConfiguration().setEnabled(true);

                if (bestGroupingNominalColumn != null) {
                    // if aggregation is supported and we have a good column for grouping try to set it automatically
                    plotConfig.getAggregationConfiguration()
                            .setGroupByColumns(Collections.singletonList(bestGroupingNominalColumn));
                }
            }
        } else {
            // if data size is within boundary and there are no numerical columns, try to create a count plot from all nominal columns
            int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null)
                    .size();
            String catColName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
            if (catColName != null && numberOfNumericalColumns == 0) { // no numerical columns
                // This replaces the numerical columns chosen above with the category column, and
                // the COUNT aggregation then gives one value per category.
                plotConfig.setColumns(Collections.singletonList(catColName));
                plotConfig.getAggregationConfiguration().setEnabled(true);
                plotConfig.getAggregationConfiguration().setAggregationFunction(Aggregation.COUNT);

                if (bestGroupingNominalColumn != null) {
                    plotConfig.getAggregationConfiguration()
                            .setGroupByColumns(Collections.singletonList(bestGroupingNominalColumn));
                }
            }
        }
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5SeriesChartDescriptionPlotBuilder();
    }
}
