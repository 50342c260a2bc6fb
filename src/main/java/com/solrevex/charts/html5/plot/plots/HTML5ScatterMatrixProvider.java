/*
 * Configures a scatter matrix from numerical columns only, and acts as a meta provider that turns
 * one meta configuration into a grid of draw configurations. The suggested defaults take up to ten
 * numerical columns, excluding the x column, plus a color column. convertToDrawConfigurations
 * walks the columns row by row. For each grid cell it makes a deep copy of the meta configuration
 * and asks one shared builder for either a diagonal summary cell or an off-diagonal scatter cell.
 * getDrawConfigCount computes the same columns-squared count, so both methods expect at least one
 * plot configuration to be present.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.html5.plot.PlotMatchResult;
import com.solrevex.charts.html5.plot.plots.builder.HTML5ScatterMatrixChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderRangeConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderSelectionConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Draw configuration provider for a scatter matrix.
 */
public class HTML5ScatterMatrixProvider extends HTML5AbstractSeriesPlotProvider {

    public static final String TYPE = "scatter_matrix";
    /**
     * Name of the additional column of the plot configuration which is used for the special color
     * array
     */
    public static final String PLOT_COLUMN_COLOR = "color";
    /**
     * Key for the selection that defines what should be shown on the matrix diagonale
     */
    public static final String KEY_SUMMARY = "matrix_summary";
    /**
     * Key for the range element that specifies the size of the complete matrix
     */
    public static final String KEY_SIZE = "matrix_size";
    /**
     * Types of diagonal summaries a scatter matric may have
     */
    public static final String TYPE_NONE = "-";
    public static final String TYPE_HISTOGRAM = "histogram";
    /**
     * SUMMARY_TYPES lists the options for the diagonal selection, and SIZES lists the allowed
     * matrix sizes.
     */
    private static final String[] SUMMARY_TYPES = {TYPE_NONE, TYPE_HISTOGRAM};
    private static final Integer[] SIZES = {200, 300, 400, 500};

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
        // This fixed cap of ten also limits the column stream in
        // fillPlotConfigurationWithSuggestedDefaults.
        return 10;
    }

    @Override
    public String getPlotType() {
        return TYPE;
    }

    @Override
    public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {
        // There are three entries, in fixed order: the color column, the summary selection
        // defaulting to histogram, and the size range defaulting to 300.
        List<ProviderConfiguration> list = new ArrayList<>(3);
        // Special color
        list.add(new ProviderColumnConfiguration(PLOT_COLUMN_COLOR, false, true,
                DataType.NUMERICAL, DataType.NOMINAL, DataType.DATE_TIME));
        // The summary configuration
        list.add(new ProviderSelectionConfiguration(KEY_SUMMARY, false, false, Arrays.asList(SUMMARY_TYPES))
                .withDefault(TYPE_HISTOGRAM));
        // The size configuration
        list.add(new ProviderRangeConfiguration(KEY_SIZE, false, false, Arrays.asList(SIZES))
                .withDefault(300));
        return list;
    }

    @Override
    public boolean hasColorAxis(final ChartPlotConfiguration plotConfig, final ChartData data) {
        final String colorColName = plotConfig.getAdditionalColumns().get(PLOT_COLUMN_COLOR);
        // The lookup runs before the isValueSet check; only a set name that resolves to an
        // existing numerical column counts as a color axis.
        final ChartDataColumn colorColumn = data.getColumn(colorColName);
        return ChartConfigUtilities.INSTANCE.isValueSet(colorColName)
                && colorColumn != null
                && colorColumn.isNumerical();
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
    public PlotMatchResult getMatchingFactorForData(final ChartData data) {
        int score = 0;
        // Scoring runs only within MAX_ROWS_10k rows; larger data scores 0.
        if (data.size() <= getMaxSupportedDataPoints(ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(getPlotType()))) {
            int numberOfNumericalColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, null).size();
            // Scoring needs more than 10 rows and between 2 and 20 numerical columns. For example,
            // 15 columns give 75 - 2 * 5 = 65, and a grouping nominal column raises that to 90.
            if (data.size() > 10 && numberOfNumericalColumns > 1 && numberOfNumericalColumns <= 20) {
                score += 75;
                if (numberOfNumericalColumns > 10) {
                    score -= 2 * (numberOfNumericalColumns - 10);
                }
                String colName = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
                if (colName != null) {
                    score += 25;
                }
            }
        }
        return new PlotMatchResult(score, 0.2);
    }

    @Override
    public void fillChartConfigurationWithSuggestedDefaults(final ChartConfiguration configuration, final ChartData data) {

        String xColName = null;
        // An x column is chosen only with more than two numerical columns. It is written to the x
        // axis configuration and also excluded from the matrix columns.
        if (ChartConfigUtilities.INSTANCE.getNumericalColumns(data).size() > 2) {
            xColName = ChartConfigUtilities.INSTANCE.getLeastMissingNumericalColumn(data);
        }
        if (xColName != null) {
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

        // The matrix is done with all numerical columns
        List<String> bestNumericalPlotColumns = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this);
        // The category column is dropped, and the rest is capped at getMaxNumberOfColumns, which
        // is ten.
        List<String> matrixColumns = bestNumericalPlotColumns.stream()
                .filter(col -> !col.equals(categoryColumn))
                .limit(getMaxNumberOfColumns(plotConfig))
                .collect(Collectors.toList());
        // The category column is used as the only matrix column only when the filter left no other
        // column.
        if (matrixColumns.isEmpty() && categoryColumn != null) {
            // no columns so far, but we found a numerical: add it
            matrixColumns.add(categoryColumn);
        }
        plotConfig.setColumns(matrixColumns);

        // Fill additional columns
        Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();

        String colorColumn = ChartConfigUtilities.INSTANCE.getBestGroupingNominalColumn(data);
        // A grouping nominal column is tried first, then the best numerical color column. The
        // result is put even when null, which overwrites any earlier color entry.
        if (colorColumn == null) {
            colorColumn = ChartConfigUtilities.INSTANCE.getBestColorNumericalColumn(data);
        }
        additionalColumns.put(PLOT_COLUMN_COLOR, colorColumn);
        plotConfig.setAdditionalColumns(additionalColumns);
    }

    @Override
    public HTML5ScatterMatrixChartDescriptionPlotBuilder createPlotBuilder() {
        return new HTML5ScatterMatrixChartDescriptionPlotBuilder();
    }

    @Override
    public List<ChartConfiguration> convertToDrawConfigurations(final ChartConfiguration metaConfig,
                                                                final ChartData data) throws ChartConfigurationException {
        // Only the first plot configuration is read. The builder is initialized once here and
        // reused for every cell.
        ChartPlotConfiguration metaPlotConfig = metaConfig.getPlotConfigurations().get(0);
        HTML5ScatterMatrixChartDescriptionPlotBuilder builder = createPlotBuilder();
        builder.initializeBuilder(metaConfig, metaPlotConfig, data);
        List<String> columns = metaPlotConfig.getColumns();
        int columnCount = columns.size();
        // The number of draw configs is columns^2
        List<ChartConfiguration> list = new ArrayList<>(columnCount * columnCount);
        int r = 0;
        for (String rowName : columns) {
            int c = 0;
            for (String colName : columns) {
                // We will now have colCount*colCount draw configs
                // Create a copy of the complete meta config
                ChartConfiguration copyOfMetaConfig;
                try {
                    // Each cell gets its own copy, so the builder receives a separate
                    // configuration per cell instead of the shared meta configuration.
                    copyOfMetaConfig = ChartConfigUtilities.INSTANCE.createDeepCopy(metaConfig);
                } catch (IOException e) {
                    // A failed copy aborts the whole conversion under the key
                    // meta_config.copy_failure, and no partial list is returned.
                    throw new ChartConfigurationException("meta_config.copy_failure", e);
                }
                ChartPlotConfiguration copyOfMetaPlotConfig = copyOfMetaConfig.getPlotConfigurations().get(0);
                // Cells are added row by row. With columns [a, b] the order is: center a; scatter
                // (col b, row a); scatter (col a, row b); center b.
                if (c == r) {
                    // We hit the diagonale. In the diagonale is something else than in the rest
                    // of the matrix. So this is the diagonale
                    list.add(builder.createConfigForMatrixCenter(copyOfMetaConfig, copyOfMetaPlotConfig, colName, c, r));
                } else {
                    list.add(builder.createConfigForScatterElements(copyOfMetaConfig, copyOfMetaPlotConfig, colName, rowName, c, r));
                }
                c++;
            }
            r++;
        }
        return list;
    }

    @Override
    public int getDrawConfigCount(final ChartConfiguration metaConfig) {
        // This must equal the size of the list built by convertToDrawConfigurations, which is also
        // columns squared.
        int columnCount = metaConfig.getPlotConfigurations().get(0).getColumns().size();
        return columnCount * columnCount;
    }

    @Override
    public boolean isMetaProvider() {
        // Returns true, matching the overrides of convertToDrawConfigurations and
        // getDrawConfigCount that expand one meta configuration into many draw configurations.
        return true;
    }
}
