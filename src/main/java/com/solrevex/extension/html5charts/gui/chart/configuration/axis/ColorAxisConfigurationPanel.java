/*
 * Builds the color-axis part of the axis settings and writes every edit straight into the chart's
 * color-axis configuration, announcing it through the event distributor. The coloring type read
 * when each builder method runs decides what is built. For BINS, that is a popup button for the
 * bin list. For GRADIENT, it is a gradient slider, a logarithmic check box and a popup button for
 * axis labels. The same configuration object is passed to the superclass and kept here with its
 * color-axis type, so both see the same state.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartColorAxisConfiguration;
import com.solrevex.charts.configuration.ChartColorStopConfiguration;
import com.solrevex.charts.configuration.impl.ChartColorStopConfigurationObject;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.ChartConfigGUIUtilities;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.gui.tools.color.ColorPoint;
import com.solrevex.gui.tools.color.LinearGradientColorSlider;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Configuration panel for the color axis.
 */
public class ColorAxisConfigurationPanel extends AxisConfigurationPanel {

	/**
	 * The same object the constructor hands to the superclass, kept with its color-axis type so
	 * the color-specific getters and setters can be called.
	 */
	private ChartColorAxisConfiguration colorAxisConfig;

	/**
	 * Creates a color axis configuration panel.
	 * @param provider
	 * 		the chart configuration provider
	 * @param eventDistributor
	 * 		the configuration event distributor.
	 * @param availablePlotTypes
	 * 		the available plot types
	 */
	public ColorAxisConfigurationPanel(final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor, final List<String> availablePlotTypes) {
		super(provider.getConfiguration().getColorAxisConfiguration(), provider, eventDistributor, availablePlotTypes);
		this.colorAxisConfig = provider.getConfiguration().getColorAxisConfiguration();
	}

	@Override
	protected JComponent createAdditionalMainConfiguration() {

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		JLabel labelColoringType  = new JLabel(I18N.getGUILabel("persistent_charts.configuration.color_axis.coloring_type.label"));
		mainPanel.add(labelColoringType, gbc);
		gbc.gridy++;

		// coloring type combo box
		gbc.insets = new Insets(5, 0, 5, 0);
		JComboBox<ChartColorAxisConfiguration.ColoringType> coloringComboBox = new JComboBox<>(ChartColorAxisConfiguration.ColoringType.values());
		coloringComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_axis.coloring_type.tip"));
		coloringComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.color_axis.coloring_type.name"));
		coloringComboBox.setSelectedItem(colorAxisConfig.getColoringType());
		// A combo box reports a change as a DESELECTED event for the old item followed by a
		// SELECTED event for the new one. Only the SELECTED event is handled, so each change is
		// stored and announced once.
		coloringComboBox.addItemListener(e -> {

			if (e.getStateChange() != ItemEvent.SELECTED)
				return;

			colorAxisConfig.setColoringType((ChartColorAxisConfiguration.ColoringType) e.getItem());

			// This control fires the configuration-changed event, while the other controls in this
			// panel fire the setting-changed event.
			eventDistributor.fireConfigurationChangedEvent();
		});
		mainPanel.add(coloringComboBox, gbc);
		gbc.gridy++;

		// The choice between the bins button and the gradient slider is made only while this
		// method runs. Picking another type in the combo box above does not by itself swap these
		// controls.
		if (colorAxisConfig.getColoringType() == ChartColorAxisConfiguration.ColoringType.BINS) {
			JToggleButton colorBinsConfigButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.color_axis.color_bins",
					new ColorBinsConfigurationPanel(colorAxisConfig, colorAxisConfig.getColorBins(), provider, eventDistributor, availablePlotTypes),
					PopupAction.PopupPosition.HORIZONTAL));
			colorBinsConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
			mainPanel.add(colorBinsConfigButton, gbc);
		} else {
			// add color gradient panel for the gradient option
			List<ColorPoint> gradientColorPointList = new ArrayList<>();
			for (ChartColorStopConfiguration colorStopConfig : colorAxisConfig.getColorStops()) {
				gradientColorPointList.add(new ColorPoint(colorStopConfig.getPoint(), ChartConfigGUIUtilities.INSTANCE.convertStringToColor(colorStopConfig.getColor())));
			}

			final LinearGradientColorSlider gradientColorSlider = new LinearGradientColorSlider(gradientColorPointList, 2, 6);
			gradientColorSlider.setOpaque(false);
			// On every slider change, the whole stop list is rebuilt from the slider's current
			// points and replaces the stored one, rather than editing single stops. For example,
			// dragging one of three points stores three new stops.
			gradientColorSlider.addChangeListener(e -> {

				List<ChartColorStopConfiguration> stopConfigList = new ArrayList<>();
				for (ColorPoint point : gradientColorSlider.getColorPoints()) {
					stopConfigList.add(new ChartColorStopConfigurationObject(point.getPoint(), ChartConfigGUIUtilities.INSTANCE.convertColorToString(point.getColor())));
				}

				colorAxisConfig.setColorStops(stopConfigList);
				eventDistributor.fireSettingChangedEvent();
			});
			mainPanel.add(gradientColorSlider, gbc);
		}

		return mainPanel;
	}

	@Override
	protected void initAdditionalGUI() {
		// not used here
	}

	@Override
	protected JComponent createTypeConfiguration() {

		// Only the gradient coloring gets a logarithmic toggle. For any other coloring type no
		// component is supplied and null is returned.
		if (colorAxisConfig.getColoringType() == ChartColorAxisConfiguration.ColoringType.GRADIENT) {
			final JCheckBox logarithmicBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.color_axis.logarithmic.label"));
			logarithmicBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_axis.logarithmic.tip"));
			logarithmicBox.setSelected(colorAxisConfig.isLogarithmic());
			// The check box state is read inside the listener, so the stored flag always matches
			// what the box shows after a click.
			logarithmicBox.addActionListener(e -> {
				colorAxisConfig.setLogarithmic(logarithmicBox.isSelected());
				eventDistributor.fireSettingChangedEvent();
			});
			return logarithmicBox;
		} else {
			return null;
		}
	}

	@Override
	protected JComponent createAdditionalBooleanConfiguration() {
		// The color axis adds no boolean options of its own.
		return null;
	}

	@Override
	protected JComponent createAdditionalFieldConfiguration() {

		// Label styling for the color axis is offered only for gradient coloring, through a popup
		// built over the axis's label configuration.
		if (colorAxisConfig.getColoringType() == ChartColorAxisConfiguration.ColoringType.GRADIENT) {
			JPanel panel = new JPanel();

			panel.setLayout(new GridBagLayout());
			panel.setOpaque(false);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			JToggleButton axisLabelConfigButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.axis_style.axis_labels",
					new AxisLabelStyleConfigurationPanel(colorAxisConfig.getLabelConfiguration(), colorAxisConfig, provider, eventDistributor, availablePlotTypes),
					PopupAction.PopupPosition.HORIZONTAL));

			axisLabelConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
			panel.add(axisLabelConfigButton, gbc);

			return panel;
		} else {
			return null;
		}
	}

}
