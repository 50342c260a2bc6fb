/*
 * Lays out the editing form for one chart axis. A subclass supplies optional extra sections
 * through the abstract factory methods, while this class adds minimum and maximum value fields
 * bound to the given ChartAxisConfiguration. The constructor builds nothing: callers must invoke
 * initGUI. That method first runs initAdditionalGUI, then asks for each optional section and skips
 * any that is null. Edits are written straight into the axis configuration and announced with
 * fireSettingChangedEvent. Rows stack by incrementing gridy in this order: main, type, boolean,
 * min, max, field section, filler.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartAxisConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.ChartConfigGUIUtilities;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class AxisConfigurationPanel extends AbstractConfigPanel {

	/**
	 * The axis configuration read and written by the min and max listeners; it is non-null once
	 * construction succeeds.
	 */
	private ChartAxisConfiguration axisConfig;

	protected AxisConfigurationPanel(
		final ChartAxisConfiguration axisConfig,
		final ChartConfigurationProvider provider,
		final ChartConfigurationEventDistributor eventDistributor,
		final List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);
		// Rejecting null here means none of the listeners built in initGUI need their own null
		// checks.
		if (axisConfig == null) {
			throw new IllegalArgumentException("axisConfig must not be null!");
		} else {
			this.axisConfig = axisConfig;
		}
	}

	/**
	 * Returns this, so a caller can chain construction and building, as in new
	 * SomeAxisPanel(...).initGUI().
	 */
	public AxisConfigurationPanel initGUI() {
		// This runs before any create method, so a subclass can prepare the components those
		// methods later return.
		initAdditionalGUI();

		setLayout(new GridBagLayout());
		setBackground(Colors.WHITE);

		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// The main section takes row 0 with no increment; when it is null, row 0 stays empty and
		// GridBagLayout gives it no height.
		final JComponent additionalMainConfiguration = createAdditionalMainConfiguration();
		if (additionalMainConfiguration != null) {
			add(additionalMainConfiguration, gbc);
		}

		final JComponent typeConfiguration = createTypeConfiguration();
		if (typeConfiguration != null) {
			// gridy advances only when a section exists. The type section's 5-pixel top and bottom
			// insets remain in gbc and so also apply to the boolean section.
			gbc.gridy++;
			gbc.insets = new Insets(5, 0, 5, 0);
			add(typeConfiguration, gbc);
		}

		final JComponent additionalBooleanConfiguration = createAdditionalBooleanConfiguration();
		if (additionalBooleanConfiguration != null) {
			gbc.gridy++;
			add(additionalBooleanConfiguration, gbc);
		}

		//min value field
		gbc.gridy++;
		// Replacing the insets gives the min row, the max row, the field section and the filler a
		// 5-pixel top gap only.
		gbc.insets = new Insets(5, 0, 0, 0);
		final JTextField minValueField = new JTextField(10);
		minValueField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis.min_value.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.axis.min_value.prompt"), minValueField);
		// A null minimum leaves the field empty; otherwise the stored value is shown through
		// String.valueOf.
		minValueField.setText(axisConfig.getMinValue() != null ? String.valueOf(axisConfig.getMinValue()) : "");
		// The verifier is given the Double type and bounds spanning the full finite double range,
		// negatives included.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(minValueField, -Double.MAX_VALUE, Double.MAX_VALUE, Double.class);
		minValueField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				if (!e.isTemporary()) {
					final String text = minValueField.getText();
					final Double minValue;
					// Blank text clears the minimum to null, meaning no fixed bound; other text
					// goes to Double.parseDouble, which ignores leading and trailing whitespace.
					if (text.trim().isEmpty()) {
						minValue = null;
					} else {
						minValue = Double.parseDouble(text);
					}
					// Values are compared after parsing, so typing "5" over a stored 5.0 counts as
					// unchanged and fires nothing.
					if (!Objects.equals(axisConfig.getMinValue(), minValue)) {
						axisConfig.setMinValue(minValue);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		// The Enter path stores the value and fires every time, even without a change.
		minValueField.addActionListener(e -> {
			minValueField.getInputVerifier().shouldYieldFocus(minValueField);
			final String text = minValueField.getText();
			if (text.trim().isEmpty()) {
				axisConfig.setMinValue(null);
			} else {
				axisConfig.setMinValue(Double.parseDouble(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(minValueField, () -> {
			// The callback clears the minimum to null and fires only if a minimum was set.
			if (!Objects.equals(axisConfig.getMinValue(), null)) {
				axisConfig.setMinValue(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		//max value field
		final JTextField maxValueField = new JTextField(10);
		maxValueField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis.max_value.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.axis.max_value.prompt"), maxValueField);
		maxValueField.setText(axisConfig.getMaxValue() != null ? String.valueOf(axisConfig.getMaxValue()) : "");
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(maxValueField, -Double.MAX_VALUE, Double.MAX_VALUE, Double.class);
		maxValueField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				if (!e.isTemporary()) {
					final String text = maxValueField.getText();
					final Double maxValue;
					if (text.trim().isEmpty()) {
						maxValue = null;
					} else {
						maxValue = Double.parseDouble(text);
					}
					if (!Objects.equals(axisConfig.getMaxValue(), maxValue)) {
						axisConfig.setMaxValue(maxValue);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		maxValueField.addActionListener(e -> {
			maxValueField.getInputVerifier().shouldYieldFocus(maxValueField);
			final String text = maxValueField.getText();
			if (text.trim().isEmpty()) {
				axisConfig.setMaxValue(null);
			} else {
				axisConfig.setMaxValue(Double.parseDouble(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(maxValueField, () -> {
			if (!Objects.equals(axisConfig.getMaxValue(), null)) {
				axisConfig.setMaxValue(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);

		// The subclass's field section, if any, goes directly below the max field.
		final JComponent additionalFieldConfiguration = createAdditionalFieldConfiguration();
		if (additionalFieldConfiguration != null) {
			gbc.gridy++;
			add(additionalFieldConfiguration, gbc);
		}

		gbc.gridy++;
		// The filler label absorbs spare vertical height so the controls stay at the top.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		add(new JLabel(), gbc);
		return this;
	}

	/**
	 * May return null to omit it; otherwise it is placed in row 0, above every other row.
	 */
	protected abstract JComponent createAdditionalMainConfiguration();

	/**
	 * May return null to omit it; otherwise it sits between the type section and the min field.
	 */
	protected abstract JComponent createAdditionalBooleanConfiguration();

	/**
	 * May return null to omit it; otherwise it sits below the max field.
	 */
	protected abstract JComponent createAdditionalFieldConfiguration();

	/**
	 * May return null to omit it; otherwise it follows the main section, with 5-pixel top and
	 * bottom insets.
	 */
	protected abstract JComponent createTypeConfiguration();

	/**
	 * Called first in initGUI, before any of the create methods.
	 */
	protected abstract void initAdditionalGUI();
}
