package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5ScatterChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderRangeConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderSelectionConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Generates the chart configuration for Scatter plots.
 */
public class HTML5ScatterPlotProvider extends HTML5AbstractSeriesPlotProvider {

    /**
     * Type of the scatter plot
     */
    public static final String TYPE = "scatter";

    /**
     * Name of the additional column of the plot configuration which is used for the special bubble
     * size array
     */
    public static final String PLOT_COLUMN_BUBBLE_SIZE = "bubble_size";
    /**
     * Name of the additional column of the plot configuration which is used for the special color
     * array
     */
    public static final String PLOT_COLUMN_COLOR = "color";
    /**
     * Key for abstract config selection for adding jitter to the scatter
     */
    public static final String KEY_JITTER = "jitter_amount";
    /**
     * Key for abstract selection to determine what kind of regression line we should add.
     */
    public static final String KEY_REGRESSION_LINE = "regression_interpolation";
    /**
     * Entry for none interpolation
     */
    public static final String INTERPOLATION_NONE = "-";
    public static final String INTERPOLATION_LINEAR = "linear";
    public static final String INTERPOLATION_LOESS = "loess";
    public static final String INTERPOLATION_LINEAR_AND_LOESS = "linear+loess";
    private static final String[] INTERPOLATION_TYPES = {INTERPOLATION_NONE, INTERPOLATION_LINEAR, INTERPOLATION_LOESS,
            INTERPOLATION_LINEAR_AND_LOESS};
    private static final Integer JITTER_NONE = 0;
    // possible values for the jitter range selection
    private static final Integer[] JITTER_STEPS = {JITTER_NONE, 1, 2, 3, 4, 5, 6};
    private static final int X_AXIS_MAX_SIZE = 1_000;


    @Override
    public Collection<DataType> getSupportedDataTypes() {
        return Arrays.asList(DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME);
    }

    @Override
    public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
        if (ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR))) {
            // With a color column set, only one y column is allowed, as the color array applies to
            // a single series.
            return 1;
        } else {
            // without the special color the default limit applies
            return super.getMaxNumberOfColumns(plotConfig);
        }
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(final ChartData data) {
        int score = 0;
        // Counted before the size check so the column count is ready for both branches.
        int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();

        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
            // Zero or more than 100 numerical columns skip the main score; only a grouping nominal
            // column can then add 20.
            if (numberOfNumericalColumns > 0 && numberOfNumericalColumns <= 100) {
                score += 50;
                if (numberOfNumericalColumns > 20) {
                    // Integer division: 45 columns cost 2 * 4 = 8 points; up to 20 columns cost
                    // nothing.
                    score -= 2 * (numberOfNumericalColumns / 10);
                }
                boolean largeData = false;
                if (data.size() > 100_000) {
                    // Every full 100,000 rows costs 10 points: 250,000 rows cost 20, and 100,001
                    // rows cost 10.
                    score -= 10 * (data.size() / 100_000);
                    largeData = true;
                }
                String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
                // Large data never gets the no-category bonus, even without a category column.
                if (!largeData && colName == null) {
                    score += 30;
                    if (data.size() > 1) {
                        // Capped at 20, so data with 20 or more rows gets the full bonus; a
                        // maximum of 50 + 30 + 20 + 20 = 120 is possible.
                        score += Math.min(20, data.size());
                    }
                }
                // a special color makes this more interesting as well
                String nomColorColName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
                if (nomColorColName != null) {
                    score += 20;
                }
            } else {
                // maybe there is no numerical, but this can be interesting as well
                String nomColorColName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
                if (nomColorColName != null) {
                    score += 20;
                }
            }
        }

        // This high usage factor compares to the lower ones of the matrix (0.2) and 3D (0.5)
        // providers.
        return new PlotMatchResult(score, 0.95);
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
        List<ProviderConfiguration> list = new ArrayList<>(4);
        // Special color
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_COLOR, false, true,
                DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME));
        // The special bubble size
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_BUBBLE_SIZE,  false, true, DataType.NUMERICAL));
        // Amount of jitter added to the points
        list.add(new ProviderRangeConfiguration(KEY_JITTER, false, false, Arrays.asList(JITTER_STEPS))
                .withDefault(JITTER_NONE));
        // What kind of regression line we want to add
        list.add(new ProviderSelectionConfiguration(KEY_REGRESSION_LINE, false, false, Arrays.asList(INTERPOLATION_TYPES))
                .withDefault(INTERPOLATION_NONE));
        return list;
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
    public boolean hasColorAxis(final ChartPlotConfiguration plotConfig, final ChartData data) {
        final String colorColName = plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR);
        final ChartDataColumn colorColumn = data.getColumn(colorColName);
        return ChartConfigUtilities.INSTANCE.isValueSet(colorColName)
                && colorColumn != null
                && colorColumn.isNumerical();
    }

    @Override
    public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {
        // set the x axis to be the column with the least missing values
        String xColName = null;
        // A fixed x column needs at least two numerical columns, so a different one can still be
        // plotted on y.
        if (ChartConfigUtilities.INSTANCE.getNumericalColumns(data).size() > 1) {
            xColName = ChartConfigUtilities.INSTANCE.getLeastMissingNumericalColumn(data);
        }
        // Above 1,000 rows the x axis is left unset, but xColName is still passed on so y avoids
        // that column.
        if (data.size() <= X_AXIS_MAX_SIZE && xColName != null) {
            configuration.getXAxisConfiguration().setColumn(xColName);
        }

        // set the plot config
        ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
        fillPlotConfigurationWithSuggestedDefaults(plotConfig, xColName, data);
        configuration.setPlotConfigurations(Arrays.asList(plotConfig));
    }

    @Override
    public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
        plotConfig.setPlotType(TYPE);
        // numerical best first, always put to single plot
        List<String> usedColumns = new ArrayList<>();
        List<String> bestNumericalPlotColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
        String bestNominalColumnName = ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 3, 1)
                .stream().findFirst().orElse(null);

        List<String> existingColNames = plotConfig.getColumns();

        // The Y axis is the column
        // we want to make sure, that it is different from both the "new" category and
        // the old columns
        String yColumn = bestNumericalPlotColumns.stream()
                .filter(col -> !col.equals(categoryColumn)
                        && !existingColNames.contains(col))
                .findFirst().orElse(null);
        if (yColumn == null) {
            // Existing columns take priority over the nominal and category fallbacks, keeping a
            // previous choice when nothing new fits.
            if (!existingColNames.isEmpty()) {
                // still has old columns, just keep them
                yColumn = existingColNames.get(0);
            } else if (bestNominalColumnName != null) {
                yColumn = bestNominalColumnName;
            } else if (categoryColumn != null) {
                yColumn = categoryColumn;
            }
        }
        if (yColumn != null) {
            plotConfig.setColumns(Arrays.asList(yColumn));
            usedColumns.add(yColumn);
        }
        // Fill additional columns
        Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
        // The special color
        String colorColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
        // A numerical color is tried only below 2500 rows; larger data gets a color only from a
        // nominal grouping column.
        if (colorColumn == null && data.size() < 2500) {
            // for small data sets, colors are fine
            colorColumn = ChartConfigUtilities.INSTANCE.getBestColorNumericalColumn(data);
        }
        // an already existing point can not be a color
        if (colorColumn != null && !usedColumns.contains(colorColumn) && !colorColumn.equals(categoryColumn)) {
            // we do not want the already used columns to be colored in here
            additionalColumns.put(PLOT_COLUMN_COLOR, colorColumn);
        }
        plotConfig.setAdditionalColumns(additionalColumns);
        // Jitter and regression are reset to their defaults on every refill, discarding earlier
        // user choices.
        plotConfig.getTypeSpecificConfiguration().setValue(KEY_JITTER, JITTER_NONE);
        plotConfig.getTypeSpecificConfiguration().setValue(KEY_REGRESSION_LINE, INTERPOLATION_NONE);
    }

    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5ScatterChartDescriptionPlotBuilder();
    }
}
