/*
 * Supplies the chord (dependency wheel) chart type by extending the Sankey provider and overriding
 * its value type, row limit, plot type, settings and builder; everything else is inherited. A
 * chord plot takes one numerical value column plus a source and a target nominal column. These are
 * stored under PLOT_COLUMN_CHORD_FROM and PLOT_COLUMN_CHORD_TO in the plot's additional columns.
 * fillPlotConfigurationWithSuggestedDefaults fills those slots from the data when suitable columns
 * exist.
 */
package com.solrevex.charts.html5.plot.plots;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.plot.plots.builder.HTML5ChordChartDescriptionPlotBuilder;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Html5 plot provider for chord diagrams.
 */
public class HTML5ChordPlotProvider extends HTML5SankeyPlotProvider {

	public static final String TYPE = "dependencywheel";
	public static final String PLOT_COLUMN_CHORD_FROM = "chord_from";
	public static final String PLOT_COLUMN_CHORD_TO = "chord_to";

	@Override
	public Collection<DataType> getSupportedDataTypes() {
		return Arrays.asList(DataType.NUMERICAL);
	}

	@Override
	public long getMaxSupportedDataPoints(final ChartPlotConfiguration plotConfig) {
		// Caps the data at MAX_ROWS_500 rows, whatever the configuration says.
		return MAX_ROWS_500;
	}


	@Override
	public String getPlotType() {
		return TYPE;
	}

	@Override
	public List<ProviderConfiguration> getAdditionalConfigurations(final ChartPlotConfiguration plotConfig) {

		List<ProviderConfiguration> list = new ArrayList<>(2);

		// add source node column config
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_CHORD_FROM, true, false, new DataType[] { DataType.NOMINAL }));

		// add target node column config
		list.add(new ProviderColumnConfiguration(PLOT_COLUMN_CHORD_TO, true, false, new DataType[] { DataType.NOMINAL }));

		return list;
	}

	@Override
	public void fillPlotConfigurationWithSuggestedDefaults(final ChartPlotConfiguration plotConfig, final String categoryColumn, final ChartData data) {

		// Sets the plot type first, so the configuration is labelled as a chord plot even if it
		// was created with another type.
		plotConfig.setPlotType(TYPE);

		// select one numerical value column
		String bestNumericalCol = ChartConfigUtilities.INSTANCE.getBestNumericalPlotColumns(data, this).stream().findFirst().orElse(null);
		if (bestNumericalCol != null) {
			plotConfig.setColumns(Collections.singletonList(bestNumericalCol));
		}

		List<String> diverseNominalColumns = ChartConfigUtilities.INSTANCE.getBestDiverseNominalColumns(data, 5, 2);
		// Source and target are only set when at least two nominal columns come back: the first
		// becomes the source and the second the target. Otherwise both stay as they were.
		if (diverseNominalColumns.size() >= 2) {
			// add additional columns
			Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();

			additionalColumns.put(PLOT_COLUMN_CHORD_FROM, diverseNominalColumns.get(0));
			additionalColumns.put(PLOT_COLUMN_CHORD_TO, diverseNominalColumns.get(1));
			// Writing the map back keeps the change in effect even if getAdditionalColumns returns
			// a copy.
			plotConfig.setAdditionalColumns(additionalColumns);
		}
	}

	@Override
	public HTML5AbstractChartDescriptionPlotBuilder createPlotBuilder() {
		return new HTML5ChordChartDescriptionPlotBuilder();
	}
}
