/*
 * Supplies the regular-axis parts of the axis configuration panel through its hook methods. The
 * type configuration is a logarithmic checkbox that writes the flag into the axis configuration
 * and fires a settings-changed event. The field configuration is a panel of two popup toggle
 * buttons that open the axis style panel and the plot-lines panel, both working on the same axis
 * configuration, provider and event distributor. The extra boolean configuration and the extra GUI
 * setup contribute nothing.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartRegularAxisConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Panel to configure regular axis.
 */
public abstract class RegularAxisConfigurationPanel extends AxisConfigurationPanel {
	
	/**
	 * The same object passed to the superclass, kept with its regular-axis type so the logarithmic
	 * flag, the style and the plot lines can be reached.
	 */
	private ChartRegularAxisConfiguration regularAxisConfig;
	
	/**
	 * @param   axisConfig              The configuration of the axis that is configured by this panel.
	 * @param   provider                The readable ChartConfigProvider
	 * @param   eventDistributor        The event distributor of settings changes.
	 */
	protected RegularAxisConfigurationPanel(ChartRegularAxisConfiguration axisConfig,
			ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor,
			List<String> availablePlotTypes) {
		super(axisConfig, provider, eventDistributor, availablePlotTypes);
		this.regularAxisConfig = axisConfig;
	}
	
	@Override
	protected JComponent createTypeConfiguration() {
		JCheckBox logarithmicBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.axis.logarithmic.label"));
		logarithmicBox.setOpaque(false);
		logarithmicBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis.logarithmic.tip"));
		// Starts from the current flag; each toggle writes the new value straight away and
		// notifies listeners.
		logarithmicBox.setSelected(regularAxisConfig.isLogarithmic());
		logarithmicBox.addActionListener(e -> {
			regularAxisConfig.setLogarithmic(logarithmicBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		return logarithmicBox;
	}
	
	@Override
	protected JComponent createAdditionalBooleanConfiguration() {
		// Regular axes add no extra boolean control.
		return null;
	}
	
	@Override
	protected JComponent createAdditionalFieldConfiguration() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 0);
		// Incremented before the first add, so the style button sits in row 1 and row 0 stays
		// empty.
		gbc.gridy++;
		// The style panel is built once, when this field configuration is created, and the popup
		// reuses it on every opening.
		JToggleButton axisStyleConfigButton = new JToggleButton(
				new PopupAction(true, "persistent_charts.configuration.axis.axis_style",
						new RegularAxisStyleConfigurationPanel(regularAxisConfig.getStyleConfiguration(),
								regularAxisConfig, provider, eventDistributor, availablePlotTypes),
						PopupAction.PopupPosition.HORIZONTAL)
			);
		axisStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		panel.add(axisStyleConfigButton, gbc);
		gbc.gridy++;
		// The last button gets no bottom gap.
		gbc.insets = new Insets(0, 0, 0, 0);
		// The axis's current plot-line list seeds the panel's list model, while edits are written
		// back through the same axis configuration.
		JToggleButton plotLinesConfigButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.axis.plot_lines",
				new PlotLinesConfigurationPanel(regularAxisConfig, regularAxisConfig.getPlotLines(), provider, eventDistributor, availablePlotTypes),
				PopupAction.PopupPosition.HORIZONTAL));
		plotLinesConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		panel.add(plotLinesConfigButton, gbc);
		return panel;
	}
	
	@Override
	protected void initAdditionalGUI() {
		// do nothing
	}
	
}
