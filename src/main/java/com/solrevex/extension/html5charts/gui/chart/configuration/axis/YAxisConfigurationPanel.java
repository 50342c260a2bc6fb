/*
 * Y-axis variant of the regular axis panel: it passes the given y-axis configuration to the
 * superclass unchanged and supplies no additional main configuration component.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;

import java.util.List;

import javax.swing.JComponent;

public class YAxisConfigurationPanel extends RegularAxisConfigurationPanel {

	public YAxisConfigurationPanel(ChartYAxisConfiguration yAxisConfig, ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		super(yAxisConfig, provider, eventDistributor, availablePlotTypes);
	}

	@Override
	protected JComponent createAdditionalMainConfiguration() {
		// Returning null supplies no extra component here.
		return null;
	}
}
