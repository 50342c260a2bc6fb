/*
 * X-axis variant of the regular axis panel: it hands the provider's x-axis configuration to the
 * superclass and supplies a logarithmic checkbox as the type configuration. It adds no extra main
 * configuration component.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartXAxisConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.tools.I18N;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class XAxisConfigurationPanel extends RegularAxisConfigurationPanel {

	private ChartXAxisConfiguration xAxisConfig;

	public XAxisConfigurationPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		super(provider.getConfiguration().getXAxisConfiguration(), provider, eventDistributor, availablePlotTypes);
		// The same x-axis configuration is kept here with its concrete type, so the checkbox can
		// call isLogarithmic and setLogarithmic.
		this.xAxisConfig = provider.getConfiguration().getXAxisConfiguration();
	}

	@Override
	protected JComponent createTypeConfiguration() {
		final JCheckBox logarithmicBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.axis.logarithmic.label"));
		logarithmicBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis.logarithmic.tip"));
		logarithmicBox.setSelected(xAxisConfig.isLogarithmic());
		// Every click stores the checkbox state as the logarithmic flag and fires a change event.
		logarithmicBox.addActionListener(e -> {
			xAxisConfig.setLogarithmic(logarithmicBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});

		return logarithmicBox;
	}

	@Override
	protected JComponent createAdditionalMainConfiguration() {
		return null;
	}
}
