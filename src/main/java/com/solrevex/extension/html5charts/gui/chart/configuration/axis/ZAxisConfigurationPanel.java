/*
 * Axis settings panel bound to the provider's z-axis configuration, reusing
 * RegularAxisConfigurationPanel but supplying null instead of an additional main-configuration
 * component.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;

import java.util.List;

import javax.swing.JComponent;

public class ZAxisConfigurationPanel extends RegularAxisConfigurationPanel {
	public ZAxisConfigurationPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		super(provider.getConfiguration().getZAxisConfiguration(), provider, eventDistributor, availablePlotTypes);
	}

	@Override
	protected JComponent createAdditionalMainConfiguration() {
		return null;
	}
}
