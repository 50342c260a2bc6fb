/*
 * Supplies the 3D scatter plot: it declares the data types and row limit it accepts, scores how
 * well a data set suits it, suggests default columns, and returns the 3D scatter builder.
 * fillChartConfigurationWithSuggestedDefaults picks an x column and passes it as the category
 * column to fillPlotConfigurationWithSuggestedDefaults. That method chooses a single plotted
 * column, stores the same column under the 3D y axis key, and adds an optional color column.
 * getMaxNumberOfColumns and hasColorAxis both read the color entry of the additional columns map,
 * so setting a color column changes the column limit as well as the color axis.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5Scatter3DChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Provider for 3D scatter plots implemented in html5.
 */
public class HTML5Scatter3DPlotProvider extends HTML5AbstractSeriesPlotProvider {

    public static final String TYPE = "scatter3d";
    /**
     * Name of the plot column of the configuration which is used for the y axis
     */
    public static final String PLOT_COLUMN_Y_AXIS = "3d_y_axis_column";

    /**
     * Name of the additional column of the plot configuration which is used for the special color
     * array
     */
    public static final String PLOT_COLUMN_COLOR = "color";


    @Override
    public Collection<DataType> getSupportedDataTypes() {
        return Arrays.asList(DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME);
    }

    @Override
    public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
        return MAX_ROWS_2k;
    }

    @Override
    public int getMaxNumberOfColumns(final ChartPlotConfiguration plotConfig) {
        // A set color column limits the plot to one column; without one, up to five are allowed.
        if (ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR))) {
            return 1;
        } else {
            return 5;
        }
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
        // Both entries accept the same three data types and differ only in the third constructor
        // flag; the list keeps the order y axis, then color.
        List<ProviderConfiguration> list = new ArrayList<>(2);
        // The 3D y axis column
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_Y_AXIS, false, false,
                DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME));
        // The special color column
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_COLOR, false, true,
                DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME));
        return list;
    }

    @Override
    public boolean hasColorAxis(final ChartPlotConfiguration plotConfig, final ChartData data) {
        final String colorColName = plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR);
        // The lookup runs before the isValueSet check, so getColumn also receives an unset name;
        // only a set name that resolves to an existing numerical column yields a color axis.
        final ChartDataColumn colorColumn = data.getColumn(colorColName);
        return ChartConfigUtilities.INSTANCE.isValueSet(colorColName)
                && colorColumn != null
                && colorColumn.isNumerical();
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
    public boolean isCombinable() {
        return false;
    }

    @Override
    public boolean canBePolar() {
        return false;
    }

    @Override
    public boolean hasZAxis() {
        return true;
    }

    @Override
    public PlotMatchResult getMatchingFactorForData(final ChartData data) {
        int score = 0;
        // Scoring runs only when the row count is within MAX_ROWS_2k, checked against a fresh
        // empty configuration of this type; larger data scores 0.
        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
            int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
            if (numberOfNumericalColumns > 0) {
                score += 50;
                if (numberOfNumericalColumns > 10) {
                    // Integer division makes the penalty stepwise: 25 numerical columns give 50 -
                    // 2 * 2 = 46.
                    score -= 2 * (numberOfNumericalColumns / 10);
                }
                String colName = ChartConfigUtilities.INSTANCE.getBestCategoryColumnOrNull(data);
                // A category column blocks both bonuses. For example, 5 rows with 3 numerical
                // columns and no category column score 50 + 30 + 5 = 85. With at most 10 numerical
                // columns the score peaks at 100.
                if (colName == null) {
                    score += 30;
                    if (data.size() > 1) {
                        score += Math.min(20, data.size());
                    }
                }
            }
        }
        return new PlotMatchResult(score, 0.5);
    }

    @Override
    public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {

        String xColName = null;
        // An x column is chosen only when there are more than two numerical columns. Passing it on
        // as categoryColumn keeps it out of the plotted column.
        if (ChartConfigUtilities.INSTANCE.getNumericalColumns(data).size() > 2) {
            xColName = ChartConfigUtilities.INSTANCE.getLeastMissingNumericalColumn(data);
        }
        if (xColName != null) {
            configuration.getXAxisConfiguration().setColumn(xColName);
        }
        // set the plot config
        ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(TYPE);
        fillPlotConfigurationWithSuggestedDefaults(plotConfig, xColName, data);
        // Replaces any existing plot configurations with this single one.
        configuration.setPlotConfigurations(Arrays.asList(plotConfig));
    }


    @Override
    public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {
        plotConfig.setPlotType(TYPE);
        List<String> bestNumericalPlotColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
        String bestNominalColumnName = ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 3, 1).stream()
                .findFirst().orElse(null);

        // The Y axis is the column
        String zColumn = bestNumericalPlotColumns.stream()
                .filter(col -> !col.equals(categoryColumn)).findFirst().orElse(null);
        // The fallback order is: the best numerical column other than the category; then the best
        // diverse nominal column; then the category column itself; otherwise none.
        if (zColumn == null) {
            if (bestNominalColumnName != null) {
                zColumn = bestNominalColumnName;
            } else if (categoryColumn != null) {
                zColumn = categoryColumn;
            }
        }
        // When no column was found, the columns set at creation stay unchanged.
        if (zColumn != null) {
            plotConfig.setColumns(Arrays.asList(zColumn));
        }

        // Fill additional columns
        Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();

        // The special color
        String colorColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
        // A color entry is added only when a grouping nominal column exists; an existing entry is
        // otherwise left as it was.
        if (colorColumn != null) {
            additionalColumns.put(PLOT_COLUMN_COLOR, colorColumn);
        }
        // This is written even when zColumn is null, so the y axis entry then maps to null.
        additionalColumns.put(PLOT_COLUMN_Y_AXIS, zColumn);

        plotConfig.setAdditionalColumns(additionalColumns);
    }


    @Override
    public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
        // Each call returns a new builder.
        return new HTML5Scatter3DChartDescriptionPlotBuilder();
    }

}
