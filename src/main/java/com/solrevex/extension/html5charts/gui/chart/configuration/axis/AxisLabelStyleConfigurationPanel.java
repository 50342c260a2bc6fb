/*
 * Builds the controls for an axis's label appearance: a check box that toggles labels, a spinner
 * for the label interval, a text field for the label format, and a toggle button for the label
 * font. Every control writes into the ChartAxisLabelsConfiguration passed in and then calls
 * fireSettingChangedEvent. The constructor checks both configuration objects for null and then
 * builds the form. The grid has two columns: full-width rows span both, and only the interval row
 * splits into a label and a spinner.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartAxisConfiguration;
import com.solrevex.charts.configuration.ChartAxisLabelsConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.ChartConfigGUIUtilities;
import com.solrevex.extension.html5charts.gui.chart.configuration.TextStyleConfigurationPanel;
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
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class AxisLabelStyleConfigurationPanel extends AbstractConfigPanel {

	/**
	 * The labels configuration edited by every control in this panel.
	 */
	private ChartAxisLabelsConfiguration labelConfig;
	private ChartAxisConfiguration axisConfig;

	public AxisLabelStyleConfigurationPanel(
		final ChartAxisLabelsConfiguration labelConfig,
		final ChartAxisConfiguration axisConfig,
		final ChartConfigurationProvider provider,
		final ChartConfigurationEventDistributor eventDistributor,
		final List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);
		// axisConfig is checked first, so when both arguments are null the exception names
		// axisConfig.
		if (axisConfig == null) {
			throw new IllegalArgumentException("axisConfig must not be null!");
		} else if (labelConfig == null) {
			throw new IllegalArgumentException("labelConfig must not be null!");
		} else {
			this.labelConfig = labelConfig;
			this.axisConfig = axisConfig;
		}
		// initGUI reads labelConfig, so it runs only after both fields are assigned.
		initGUI();
	}

	private void initGUI() {
		setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// A gridwidth of 2 makes single-component rows span both columns that the interval row
		// uses.
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 3, 5, 3);

		// Rows start at gridy 1; row 0 holds nothing and takes no space.
		gbc.gridy++;
		gbc.insets = new Insets(3, 0, 0, 0);
		final JCheckBox labelsEnabledBox = new JCheckBox(
			I18N.getGUILabel("persistent_charts.configuration.axis_label_style.labels_enabled.label"));
		labelsEnabledBox
			.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_label_style.labels_enabled.tip"));
		labelsEnabledBox.setSelected(labelConfig.isEnabled());
		// Making the box non-opaque lets the background behind it show through.
		labelsEnabledBox.setOpaque(false);
		labelsEnabledBox.addActionListener(e -> {
			labelConfig.setEnabled(labelsEnabledBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(labelsEnabledBox, gbc);

		//label interval
		gbc.gridy++;
		// The interval row puts the caption in column 0 with a 10-pixel right gap and the spinner
		// in column 1.
		gbc.gridwidth = 1;
		gbc.insets = new Insets(3, 0, 0, 10);
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.axis_label_style.label_interval.label")), gbc);
		gbc.gridx = 1;
		gbc.insets = new Insets(3, 0, 0, 0);
		// SpinnerNumberModel rejects a starting value outside its bounds, so the stored interval
		// must lie between 0 and 100 when the panel is built.
		final JSpinner labelIntervalSpinner = new JSpinner(new SpinnerNumberModel(labelConfig.getLabelInterval(), 0, 100, 1));
		labelIntervalSpinner
			.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_label_style.label_interval.tip"));
		labelIntervalSpinner.addChangeListener(e -> {
			// The listener stores and fires only when the spinner value differs from the stored
			// interval, so a change that ends at the same number is silent.
			final int value = (int) labelIntervalSpinner.getValue();
			if (labelConfig.getLabelInterval() != value) {
				labelConfig.setLabelInterval(value);
				eventDistributor.fireSettingChangedEvent();
			}
		});
		add(labelIntervalSpinner, gbc);
		// Restore column 0 and full width for the rows that follow.
		gbc.gridx = 0;
		gbc.gridwidth = 2;

		//label format
		gbc.gridy++;
		final JTextField labelsValueFormatField = new JTextField(10);
		labelsValueFormatField
			.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_label_style.label_value_format.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.axis_label_style.label_value_format.prompt"),
			labelsValueFormatField);
		labelsValueFormatField.setText(labelConfig.getFormat());
		labelsValueFormatField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Only permanent focus loss with text different from the stored format writes the
				// value and fires.
				if (!e.isTemporary()) {
					final String text = labelsValueFormatField.getText();
					if (!Objects.equals(labelConfig.getFormat(), text)) {
						labelConfig.setFormat(text);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		// Enter stores the format and fires every time, changed or not.
		labelsValueFormatField.addActionListener(e -> {
			labelConfig.setFormat(labelsValueFormatField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(labelsValueFormatField, () -> {
			// The callback stores the empty string and fires only if the format was not already
			// empty.
			if (!Objects.equals(labelConfig.getFormat(), "")) {
				labelConfig.setFormat("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		//font
		final JToggleButton axisLabelStyleConfigButton = new JToggleButton(new PopupAction(
			true,
			"persistent_charts.configuration.axis_label_style.label_font",
			new TextStyleConfigurationPanel(-1, labelConfig.getStyle(), provider, eventDistributor, availablePlotTypes),
			PopupAction.PopupPosition.HORIZONTAL));
		// The button's PopupAction holds a TextStyleConfigurationPanel, built eagerly from
		// labelConfig's style object and this panel's provider, distributor and plot types; the
		// button text is placed left of its icon.
		axisLabelStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(axisLabelStyleConfigButton, gbc);
	}
}
