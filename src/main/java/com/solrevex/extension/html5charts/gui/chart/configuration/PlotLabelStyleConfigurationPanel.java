/*
 * Builds a Swing panel that edits a plot's data-label settings in place: each user change is
 * written straight into the given ChartPlotDataLabelsConfiguration, followed by a plot-changed
 * event for the plot index through the event distributor. The constructor checks and stores the
 * configuration before initGUI runs, since the controls are seeded from it. One GridBagLayout
 * column stacks an enable checkbox, a resettable value-format field, and two toggle buttons whose
 * popups hold a text-style panel for the label style and a filter panel for the label filter. Both
 * popup panels are built eagerly and share this panel's provider, distributor and plot types.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartPlotDataLabelsConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Configuration panel for plot-level {@link ChartPlotDataLabelsConfiguration}.
 *
 */
public class PlotLabelStyleConfigurationPanel extends AbstractConfigPanel {

	// members, fields
	private int plotIndex;
	/**
	 * Every listener below calls setters on this reference, so the caller's configuration object
	 * sees each edit at once.
	 */
	private ChartPlotDataLabelsConfiguration labelConfig;


	// construction
	/**
	 * Create new configuration panel for plot-level {@link ChartPlotDataLabelsConfiguration}.
	 *
	 * @param plotIndex
	 * 		index of plot in chart
	 * @param labelConfig
	 * 		actual configuration data object; must not be {@code null}
	 * @param provider
	 * 		current configuration that contains the style data
	 * @param eventDistributor
	 * 		distributor for {@link ChartConfigurationEvent}s, must not be {@code null}
	 * @param availablePlotTypes
	 *        the currently available plot types; must not be {@code null}
	 */
	public PlotLabelStyleConfigurationPanel(final int plotIndex, final ChartPlotDataLabelsConfiguration labelConfig, final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor, final List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);

		// Checked after the super call, which Java requires first; without it a null would only
		// fail later in initGUI at the first getter.
		if (labelConfig == null) {
			throw new IllegalArgumentException("labelConfig must not be null!");
		}
		this.plotIndex = plotIndex;
		this.labelConfig = labelConfig;

		// Must follow both assignments, because initGUI reads labelConfig to seed the controls and
		// the listeners use plotIndex.
		initGUI();
	}


	// further methods and functions
	/**
	 * Initialize the GUI for this panel.
	 */
	private void initGUI() {

		setLayout(new GridBagLayout());

		// One constraints object serves every row: gridy is incremented before each add, so rows
		// run from 1 to 4.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		// labels enabled
		gbc.insets = new Insets(5, 3, 5, 3);

		gbc.gridy++;
		// Never reassigned afterwards, so every row gets a 3-pixel top gap and no side margins.
		gbc.insets = new Insets(3, 0, 0, 0);
		final JCheckBox labelsEnabledBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.plot_label_style.labels_enabled.label"));
		labelsEnabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_label_style.labels_enabled.tip"));
		labelsEnabledBox.setSelected(labelConfig.isEnabled());
		labelsEnabledBox.setOpaque(false);
		// setSelected above fires no action event, so seeding the box neither writes back nor
		// notifies; each later click writes the state and fires.
		labelsEnabledBox.addActionListener(e -> {
			labelConfig.setEnabled(labelsEnabledBox.isSelected());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		this.add(labelsEnabledBox, gbc);

		// labels value format
		gbc.gridy++;
		final JTextField labelsValueFormatField = new JTextField(10);
		labelsValueFormatField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_label_style.label_value_format.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_label_style.label_value_format.prompt"), labelsValueFormatField);
		labelsValueFormatField.setText(labelConfig.getFormat());
		labelsValueFormatField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus loss, such as the window being deactivated, is ignored; on a
				// permanent loss the text is committed only if it differs, so tabbing through
				// fires nothing.
				if (!e.isTemporary()) {
					String text = labelsValueFormatField.getText();
					if (!Objects.equals(labelConfig.getFormat(), text)) {
						labelConfig.setFormat(text);
						eventDistributor.firePlotChangedEvent(plotIndex);
					}
				}
			}
		});
		// Enter commits and fires even when the text is unchanged.
		labelsValueFormatField.addActionListener(e -> {
			labelConfig.setFormat(labelsValueFormatField.getText());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		// Reset fires only if the stored format is not already empty; a null format counts as
		// different and becomes an empty string.
		this.add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(labelsValueFormatField, () -> {
			if(!Objects.equals(labelConfig.getFormat(), "")) {
				labelConfig.setFormat("");
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		}), gbc);

		// config button (text style)
		gbc.gridy++;
		// The style panel is created now, not when the popup opens, and edits the object getStyle
		// returns at this point.
		final JToggleButton fontStyleButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.plot_label_style.label_font",
				new TextStyleConfigurationPanel(plotIndex, labelConfig.getStyle(), provider, eventDistributor, availablePlotTypes),
				PopupAction.PopupPosition.HORIZONTAL));
		fontStyleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		this.add(fontStyleButton, gbc);

		// config button (label filter)
		gbc.gridy++;
		// Same popup pattern for the filter, with this panel's plot index so filter edits notify
		// for the same plot.
		final JToggleButton filterStyleButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.plot_label_style.label_filter",
				new PlotLabelStyleFilterConfigurationPanel(plotIndex, labelConfig.getFilter(), provider, eventDistributor, availablePlotTypes),
				PopupAction.PopupPosition.HORIZONTAL));
		filterStyleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		this.add(filterStyleButton, gbc);
	}
}
