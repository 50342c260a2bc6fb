/*
 * Validates a chart configuration against its data and turns it into an HTML5 chart description
 * container. createChartDescriptionContainer first runs verifyChartConfiguration, then checks the
 * provider of the first plot. If that provider is not combinable, a copy of the configuration is
 * split into draw configurations and each one is built separately; otherwise all plots are built
 * into one description. The checks cover, for each plot, provider lookup, row limits scaled by a
 * global modifier, polar/radar cutoffs, column counts and types, map keys and distinct group
 * counts. createProgressMonitorForChartCreation sizes its progress with a similar split rule, and
 * the single registry field serves every plot type lookup.
 */
package com.solrevex.charts.html5;

import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.HTML5MapRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.DisplayType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.HTML5ChartDescriptionRootPlotBuilder;
import com.solrevex.charts.html5.plot.HTML5HighChartsPlotRegistry;
import com.solrevex.charts.html5.plot.HTML5PlotProvider;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.plot.PlotRegistry;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartCreationProgress;
import com.solrevex.charts.util.HTML5ChartDescriptionContainer;
import com.solrevex.charts.util.ProgressMonitor;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * This is the implementation of the high charts chart provider which is used for the high chart
 * generation.
 *
 */
public class HTML5HighChartsProvider implements HTML5ChartProvider {

    /**
     * Parameter value type of the provider
     */
    private static final String TYPE = "HTML5_CHARTS";

    /**
     * The maximum number of distinct values for the aggregation
     */
    private static final int MAX_DISTINCT_AGGREGATION_VALUES = 100_000;

    /**
     * The maximum number of data values for the polar and radar plots
     */
    private static final int POLAR_RADAR_CUTOFF = 5000;

    /**
     * One registry per provider instance, returned by getPlotRegistry and used for every plot type
     * lookup in creation, validation and progress sizing.
     */
    private final PlotRegistry registry = new HTML5HighChartsPlotRegistry();

    @Override
    public HTML5ChartDescriptionContainer createChartDescriptionContainer(ChartConfiguration chartConfig, ChartData data, ProgressMonitor progressMonitor)
            throws ChartGenerationException {
        // Validation runs before any builder is created, so an invalid configuration throws before
        // any description is built.
        verifyChartConfiguration(chartConfig, data);
        try {
            // Progress is only reported when the caller passes a ChartCreationProgress; any other
            // monitor becomes null, which is passed to the builder and makes the complete call
            // below be skipped.
            ChartCreationProgress monitor = progressMonitor instanceof ChartCreationProgress ? (ChartCreationProgress) progressMonitor : null;
            HTML5ChartDescriptionContainer.HTML5ChartDescriptionContainerBuilder descriptionContainerBuilder = new HTML5ChartDescriptionContainer.HTML5ChartDescriptionContainerBuilder();
            HTML5ChartDescriptionRootPlotBuilder html5ChartRootBuilder = new HTML5ChartDescriptionRootPlotBuilder();
            // Only the first plot configuration decides whether the chart is split; with no plot
            // configurations the provider stays null and the combined branch is taken.
            ChartPlotConfiguration plotConfig = chartConfig.getPlotConfigurations().isEmpty() ? null : chartConfig.getPlotConfigurations().get(0);
            PlotProvider plotProvider = plotConfig != null ? getPlotRegistry().getPlotProvider(plotConfig.getPlotType()) : null;
            // For a non-combinable provider, a deep copy is handed to convertToDrawConfigurations,
            // and each returned configuration becomes its own chart description; a failing copy
            // surfaces as the IOException caught below.
            if (plotProvider != null && !plotProvider.isCombinable()) {
                //create separate configurations, so that every plot gets its own chart description
                for (ChartConfiguration singlePlotConfig : plotProvider.convertToDrawConfigurations(ChartConfigUtilities.INSTANCE.createDeepCopy(chartConfig), data)) {
                    // The same root builder is re-initialized for every draw configuration, so
                    // build and getAdditionalJavaScripts must be read for one configuration before
                    // the next initializeBuilder call.
                    html5ChartRootBuilder.initializeBuilder(singlePlotConfig, data, monitor);
                    descriptionContainerBuilder.addChartDescription(html5ChartRootBuilder.build(monitor), html5ChartRootBuilder.getAdditionalJavaScripts());
                }
            } else {
                //combinable plots can be placed together in one chart description
                html5ChartRootBuilder.initializeBuilder(chartConfig, data, monitor);
                // Here the full configuration, with all of its plots, goes into a single
                // description.
                descriptionContainerBuilder.addChartDescription(html5ChartRootBuilder.build(monitor), html5ChartRootBuilder.getAdditionalJavaScripts());
            }
            // The chart type stays null when there is no plot configuration; the name is taken
            // from the title configuration whether or not the title is enabled.
            descriptionContainerBuilder.withChartType(plotProvider != null ? plotProvider.getChartType() : null)
                    .withName(chartConfig.getTitleConfiguration().getTitle());
            if (monitor != null) {
                // Marked complete only after every description has been added to the container
                // builder.
                monitor.complete();
            }
            return descriptionContainerBuilder.build();
        } catch (IOException e) {
            // The copy failure is reported under a fixed message key, with the IOException kept as
            // the cause.
            throw new ChartGenerationException("chart_config.copy_failure", e);
        }
    }

    @Override
    public PlotRegistry getPlotRegistry() {
        return registry;
    }

    @Override
    public void verifyChartConfiguration(ChartConfiguration configuration, ChartData data) throws ChartConfigurationException {
        // Missing data is rejected up front, since every later check reads row counts or columns
        // from it.
        if (data == null) {
            throw new ChartConfigurationException("data_missing");
        }

        // The x-axis column is only checked when one is set; a set name that the data lacks is
        // reported with that name.
        if (ChartConfigUtilities.INSTANCE.isXAxisColumnSet(configuration) && data.getColumn(configuration.getXAxisConfiguration().getColumn()) == null) {
            throw new ChartConfigurationException("column_missing.x_axis", configuration.getXAxisConfiguration().getColumn());
        }

        /* check all plots */
        for (ChartPlotConfiguration plotConfig : configuration.getPlotConfigurations()) {
            // An unregistered plot type stops validation at the first such plot.
            PlotProvider plotProvider = getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
            if (plotProvider == null) {
                throw new ChartConfigurationException("plot.type_unknown", plotConfig.getPlotType());
            }
            // Map plots are recognized by the provider's chart type string and skip the column
            // checks below, getting the map key check instead.
            boolean isMap = "map".equals(plotProvider.getChartType());
            //the plot configuration for aggregations
            ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
            //a boolean value which reflects if aggregation is enabled and usable for this plot
            boolean aggregationsActive = plotProvider.getAggregationSupport() != AggregationSupport.NONE && aggregationConfig.isEnabled();
            // The provider's limit is multiplied by the row limit modifier and rounded; for
            // example 2000 points with a modifier of 1.5 gives 3000, so 3001 rows fail. A negative
            // result skips the row check.
            long maxSupportedDataPoints = plotProvider.getMaxSupportedDataPoints(plotConfig);
            double maxRowModifier = HTML5ChartGenerationUtilities.INSTANCE.getRowLimitModifier();
            // scale the supported number of data points by the configured row limit modifier
            maxSupportedDataPoints = Math.round((maxSupportedDataPoints * maxRowModifier));
            if (maxSupportedDataPoints > -1 && data.size() > maxSupportedDataPoints) {
                // The hint to enable aggregation is only given when the provider supports
                // aggregation but it is switched off; otherwise the plain row limit error is
                // thrown.
                if (!aggregationsActive && plotProvider.getAggregationSupport() != AggregationSupport.NONE) {
                    throw new ChartConfigurationException("plot.too_many_rows_use_aggregation", I18N
                            .getGUILabel("persistent_charts.configuration.plot.name." + plotConfig.getPlotType()), maxSupportedDataPoints);
                }
                throw new ChartConfigurationException("plot.too_many_rows", I18N.getGUILabel("persistent_charts.configuration.plot.name." + plotConfig.getPlotType()), maxSupportedDataPoints);
            }
            // The display type comes from the general configuration, so the polar/radar limits
            // apply to every plot of the chart.
            if (EnumSet.of(DisplayType.POLAR, DisplayType.RADAR).contains(configuration.getGeneralConfiguration().getDisplayType())) {
                if (aggregationConfig.isEnabled()) {
                    List<String> groupByColumns = aggregationConfig.getGroupByColumns();
                    // With a cutoff of 5000 this is 4999, so a group column may hold at most 4999
                    // distinct values.
                    int maxDistinctItems = POLAR_RADAR_CUTOFF - 1;
                    // Only the first group-by column is counted for polar and radar charts.
                    if (groupByColumns.size() > 1) {
                        groupByColumns = groupByColumns.subList(0, 1);
                    }
                    for (String group : groupByColumns) {
                        ChartDataColumn groupByColumn = data.getColumn(group);
                        if (groupByColumn == null) {
                            throw new ChartConfigurationException("aggregation.group_not_found", group);
                        } else if (groupByColumn.isNominal() && !groupByColumn.getStatistics().distinctNominalCountNotAbove(maxDistinctItems)) {
                            throw new ChartConfigurationException("plot.aggregation.column_too_many_values_polar_radar", plotConfig.getPlotType(),
                                    group, POLAR_RADAR_CUTOFF, I18N.getGUILabel("persistent_charts.configuration.general.display_type.name." + configuration
                                    .getGeneralConfiguration().getDisplayType().name().toLowerCase()));
                        } else {
                            // Both non-nominal columns and nominal columns that passed the
                            // statistics check are counted here by their string values, and the
                            // scan stops at the first row that pushes the count past the limit.
                            Set<String> groupCountSet = new HashSet<>();
                            for (int i = 0; i < data.size(); i++) {
                                groupCountSet.add(data.getRow(i).getValueAsString(groupByColumn));
                                if (groupCountSet.size() > maxDistinctItems) {
                                    throw new ChartConfigurationException("plot.aggregation.column_too_many_values_polar_radar", plotConfig.getPlotType(),
                                            group, POLAR_RADAR_CUTOFF, I18N.getGUILabel("persistent_charts.configuration.general.display_type.name." + configuration
                                            .getGeneralConfiguration().getDisplayType().name().toLowerCase()));
                                }
                            }
                        }
                    }
                } else {
                    // Without aggregation the raw row count is limited: 4999 rows pass, 5000 fail.
                    if (data.size() >= POLAR_RADAR_CUTOFF) {
                        throw new ChartConfigurationException("plot.too_many_rows_polar_radar", I18N.getGUILabel("persistent_charts.configuration.plot.name." + plotConfig.getPlotType()), POLAR_RADAR_CUTOFF, I18N.getGUILabel("persistent_charts.configuration.general.display_type.name." + configuration.getGeneralConfiguration().getDisplayType().name().toLowerCase()));
                    }
                }
            }
            // Column checks run only for non-map plots whose provider reports a positive column
            // maximum.
            int maxNumberOfColumns = plotProvider.getMaxNumberOfColumns(plotConfig);
            if (!isMap && maxNumberOfColumns > 0) {
                // A plot that needs columns must name at least one.
                if (plotConfig.getColumns().isEmpty()) {
                    throw new ChartConfigurationException("plot.no_columns", plotConfig.getPlotType());
                } else if (maxNumberOfColumns > 1 && plotConfig.getColumns().size() > maxNumberOfColumns) {
                    // we only prompt that error if the max number of columns is greater one.
                    // So every plot which allows only one column accepts more than the amount given, too.
                    throw new ChartConfigurationException("plot.too_many_columns", plotConfig.getPlotType(), maxNumberOfColumns);
                }
                // Every named column must exist in the data; its type is only checked when
                // aggregation is inactive.
                for (String colName : plotConfig.getColumns()) {
                    ChartDataColumn column = data.getColumn(colName);
                    if (column == null) {
                        throw new ChartConfigurationException("plot.column_missing", plotConfig.getPlotType(), colName);
                    } else if (!aggregationsActive && !plotProvider.isDataTypeSupported(column.getDataType())) {
                        if (plotProvider.getAggregationSupport() != AggregationSupport.NONE && aggregationConfig.getAggregationFunction().isSupportingNominal()) {
                            throw new ChartConfigurationException("plot.column_wrong_type_use_aggregation", plotConfig.getPlotType(), column.getDataType(), colName);
                        }
                        throw new ChartConfigurationException("plot.column_wrong_type", plotConfig.getPlotType(), column.getDataType(), colName);
                    }
                }
            }
            if (isMap) {
                //check if map exists
                String mapKey = configuration.getMapConfiguration().getMapKey();
                // Map keys are only checked while the map registry is in use; an unknown key is
                // reported with the key itself.
                if (HTML5MapRegistry.INSTANCE.isRegistryUsed() && HTML5MapRegistry.INSTANCE.getMapForKey(mapKey) == null) {
                    throw new ChartConfigurationException("maps.unknown_map", mapKey);
                }
            }
            // These checks apply only to non-map plots whose aggregation is both supported and
            // enabled.
            if (!isMap && aggregationsActive) {// data might be too big to be shown, check if aggregation is configured correctly then
                if (!aggregationConfig.getGroupByColumns().isEmpty()) {
                    //there are grouping columns, check if they are available
                    List<String> columnsToCheck = new ArrayList<>();
                    // SINGLE_GROUP checks only the first group-by column and TWO_GROUPS the first
                    // two; any other support value leaves the list empty, so no group column is
                    // checked.
                    if (plotProvider.getAggregationSupport() == AggregationSupport.SINGLE_GROUP) {
                        columnsToCheck.add(aggregationConfig.getGroupByColumns().get(0));
                    } else if (plotProvider.getAggregationSupport() == AggregationSupport.TWO_GROUPS) {
                        columnsToCheck.addAll(aggregationConfig.getGroupByColumns().stream().limit(2).collect(Collectors.toList()));
                    }

                    for (String groupByColumn : columnsToCheck) {
                        ChartDataColumn groupingColumn = data.getColumn(groupByColumn);
                        if (groupingColumn == null) {
                            throw new ChartConfigurationException("plot.aggregation.column_missing", plotConfig.getPlotType(),
                                    groupByColumn);
                        } else {
                            // Same two-stage distinct count as for polar/radar, with a limit of
                            // 100,000: the statistics check first, then the row scan for every
                            // column that passes it.
                            if (groupingColumn.isNominal() && !groupingColumn.getStatistics().distinctNominalCountNotAbove(MAX_DISTINCT_AGGREGATION_VALUES)) {
                                throw new ChartConfigurationException("plot.aggregation.column_too_many_values", plotConfig.getPlotType(),
                                        groupByColumn, MAX_DISTINCT_AGGREGATION_VALUES);
                            } else {
                                Set<String> groupCountSet = new HashSet<>();
                                for (int i = 0; i < data.size(); i++) {
                                    groupCountSet.add(data.getRow(i).getValueAsString(groupingColumn));
                                    if (groupCountSet.size() > MAX_DISTINCT_AGGREGATION_VALUES) {
                                        throw new ChartConfigurationException("plot.aggregation.column_too_many_values", plotConfig.getPlotType(),
                                                groupByColumn, MAX_DISTINCT_AGGREGATION_VALUES);
                                    }
                                }
                            }
                        }
                    }
                }
                // check if per column an aggregation is supported
                for (String colName : plotConfig.getColumns()) {
                    ChartDataColumn column = data.getColumn(colName);
                    Aggregation aggregationFunction = aggregationConfig.getAggregationFunction();
                    // An aggregation function that does not support nominal values needs numerical
                    // plot columns; the error names the function by its translated label.
                    if (!aggregationFunction.isSupportingNominal() && !column.isNumerical()) {
                        throw new ChartConfigurationException("plot.aggregation.column_not_numerical", plotConfig.getPlotType(),
                                colName, HTML5ChartGenerationUtilities.INSTANCE.getI18nForAggregation(aggregationFunction, null, false));
                    }
                }
            }
        }
    }

    @Override
    public boolean isSupportingTooltips() {
        // Tooltips are reported as supported for every chart of this provider.
        return true;
    }

    @Override
    public String getType() {
        // Returns the constant type identifier of this provider.
        return TYPE;
    }

    @Override
    public ChartConfiguration createSuggestedDefaultConfiguration(ChartData data, boolean onlyCombinable, List<String> availablePlotTypes) {
        // Null data is rejected here with an IllegalArgumentException rather than a configuration
        // exception.
        if (data == null) {
            throw new IllegalArgumentException("data must not be null!");
        }
        ChartConfiguration cco = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
        // The title is derived from the data name and source; when none can be built, the title is
        // disabled instead of being left empty.
        String title = HTML5ChartGenerationUtilities.INSTANCE.createTitle(data.getName(), data.getSource());
        if (title != null) {
            cco.getTitleConfiguration().setTitle(title);
        } else {
            cco.getTitleConfiguration().setEnabled(false);
        }

        // Only the first suggested provider fills in defaults, limited by onlyCombinable and the
        // available plot types.
        List<PlotProvider> plotProviders = PlotConfigUtilities.INSTANCE.getSuggestedDefaultPlotProvider(data, 1, onlyCombinable, null, availablePlotTypes);
        if (!plotProviders.isEmpty()) { // only fill in defaults if a suitable provider was found
            PlotProvider plotProvider = plotProviders.get(0);
            plotProvider.fillChartConfigurationWithSuggestedDefaults(cco, data);
        } else {
            // With no suitable provider, the empty configuration with its title setting is still
            // returned, and the case is only logged.
            LogService.getRoot().log(Level.INFO, "No suitable plot provider found.");
        }
        return cco;
    }

    @Override
    public ProgressMonitor createProgressMonitorForChartCreation(ChartConfiguration chartConfig, ChartData data) {
        int configCount;
        ChartPlotConfiguration plotConfig = chartConfig.getPlotConfigurations().isEmpty() ? null : chartConfig.getPlotConfigurations().get(0);
        // Registered providers are cast to HTML5PlotProvider, so a provider of any other kind
        // would raise a ClassCastException here.
        HTML5PlotProvider plotProvider = plotConfig != null ? (HTML5PlotProvider) getPlotRegistry().getPlotProvider(plotConfig.getPlotType()) : null;
        // a single non-combinable plot is split into several draw configurations, so count all of them
        if (chartConfig.getPlotConfigurations().size() == 1 && plotProvider != null && !plotProvider.isCombinable()) {
            // The draw configuration count is asked from the provider, so the total steps follow
            // the number of separate descriptions that are built.
            configCount = plotProvider.getDrawConfigCount(chartConfig);
        } else {
            // In every other case, including an empty plot list, one count per plot configuration
            // is used.
            configCount = chartConfig.getPlotConfigurations().size();
        }
        // two steps per config for every row to be iterated
        long progressStepsDuringChartCreation = 2L * configCount * data.size();
        // The product is computed as long to avoid int overflow; for example, 3 draw
        // configurations over 1000 rows give 2 × 3 × 1000 = 6000 steps.
        return new ChartCreationProgress(progressStepsDuringChartCreation);
    }

}
