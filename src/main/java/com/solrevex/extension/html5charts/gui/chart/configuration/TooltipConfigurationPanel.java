/*
 * Builds a form that edits the chart's tooltip settings in place: two check boxes for enabled and
 * shared, then text fields for value decimals, prefix and suffix. Each control takes its starting
 * value from the ChartTooltipConfiguration obtained from the provider. It writes user edits
 * straight back into that same object and then calls fireSettingChangedEvent on the distributor so
 * listeners can react. All rows share one GridBagConstraints whose gridy is bumped after each add,
 * so rows stack top to bottom in creation order.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartTooltipConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TooltipConfigurationPanel extends AbstractConfigPanel {

	public TooltipConfigurationPanel(
		final ChartConfigurationProvider provider,
		final ChartConfigurationEventDistributor eventDistributor,
		final List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);
		// initGUI reads the inherited provider and eventDistributor, so it can only run after the
		// super call.
		initGUI();
	}

	private void initGUI() {
		final ChartConfiguration config = provider.getConfiguration();
		// The tooltip configuration is captured once here; every listener below mutates this same
		// instance rather than asking the provider again.
		final ChartTooltipConfiguration tooltipConfig = config.getTooltipConfiguration();
		setLayout(new GridBagLayout());
		setBackground(Colors.WHITE);
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// weightx 1 with horizontal fill stretches each row to the panel's width, and WEST
		// anchoring keeps narrower content on the left.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		final JCheckBox enabledBox = new JCheckBox(
			I18N.getGUILabel("persistent_charts.configuration.tooltip.enabled.label"));
		enabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.tooltip.enabled.tip"));
		enabledBox.setSelected(tooltipConfig.isEnabled());
		// Every click stores the box state and fires an event, with no comparison against the
		// previous value.
		enabledBox.addActionListener(e -> {
			tooltipConfig.setEnabled(enabledBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(enabledBox, gbc);
		gbc.gridy++;

		final JCheckBox sharedBox = new JCheckBox(
			I18N.getGUILabel("persistent_charts.configuration.tooltip.shared.label"));
		sharedBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.tooltip.shared.tip"));
		sharedBox.setSelected(tooltipConfig.isShared());
		sharedBox.addActionListener(e -> {
			tooltipConfig.setShared(sharedBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(sharedBox, gbc);
		gbc.gridy++;

		// This 5-pixel top inset stays in gbc for all three text-field rows, spacing them from the
		// check boxes; only the filler label resets it.
		gbc.insets = new Insets(5, 0, 0, 0);
		final JTextField decimalField = new JTextField(10);
		decimalField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.tooltip.decimals.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.tooltip.decimals.prompt"), decimalField);
		final Integer decimalsInConfig = tooltipConfig.getValueDecimals();
		// A null or negative stored value leaves the field empty so the prompt shows; for example
		// -1 gives an empty field, while 2 shows "2".
		if (decimalsInConfig != null && decimalsInConfig > -1) {
			decimalField.setText(String.valueOf(decimalsInConfig));
		}
		// The verifier is given the Integer type and the bounds 0 and 100 for this field.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(decimalField, 0, 100, Integer.class);
		decimalField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Temporary focus loss, such as switching to another window, is ignored; only
				// permanent focus loss commits the text.
				if (!e.isTemporary()) {
					final String text = decimalField.getText();
					// Blank or whitespace-only text maps to null, meaning no decimals are set; any
					// other text is passed to Integer.parseInt untrimmed.
					final Integer decimals = text.trim().isEmpty() ? null : Integer.parseInt(text);
					// Objects.equals compares the boxed values, so committing the same number
					// again, or leaving an empty field empty, fires nothing.
					if (!Objects.equals(tooltipConfig.getValueDecimals(), decimals)) {
						tooltipConfig.setValueDecimals(decimals);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		// Pressing Enter calls the verifier's shouldYieldFocus first, then stores and fires every
		// time, even when the value is unchanged, unlike the focus path.
		decimalField.addActionListener(e -> {
			decimalField.getInputVerifier().shouldYieldFocus(decimalField);
			final String text = decimalField.getText();
			final Integer decimals = text.trim().isEmpty() ? null : Integer.parseInt(text);
			tooltipConfig.setValueDecimals(decimals);
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(decimalField, () -> {
			// The callback passed with the field sets the decimals back to null and fires only
			// when a value was actually stored.
			if (!Objects.equals(tooltipConfig.getValueDecimals(), null)) {
				tooltipConfig.setValueDecimals(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		final JTextField prefixField = new JTextField(10);
		prefixField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.tooltip.prefix.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.tooltip.prefix.prompt"), prefixField);
		// The prefix is shown exactly as stored, and text typed here is stored verbatim,
		// surrounding whitespace included.
		prefixField.setText(tooltipConfig.getValuePrefix());
		prefixField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Only permanent focus loss with text that differs from the stored prefix writes
				// the value and fires.
				if (!e.isTemporary() && !Objects.equals(tooltipConfig.getValuePrefix(), prefixField.getText())) {
					tooltipConfig.setValuePrefix(prefixField.getText());
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		prefixField.addActionListener(e -> {
			tooltipConfig.setValuePrefix(prefixField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(prefixField, () -> {
			// The callback stores the empty string rather than null, so a later focus loss with an
			// empty field sees no change and fires nothing.
			if (!Objects.equals(tooltipConfig.getValuePrefix(), "")) {
				tooltipConfig.setValuePrefix("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		final JTextField suffixField = new JTextField(10);
		suffixField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.tooltip.suffix.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.tooltip.suffix.prompt"), suffixField);
		// The suffix field follows the same load, commit and reset rules as the prefix field
		// above.
		suffixField.setText(tooltipConfig.getValueSuffix());
		suffixField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				if (!e.isTemporary() && !Objects.equals(tooltipConfig.getValueSuffix(), suffixField.getText())) {
					tooltipConfig.setValueSuffix(suffixField.getText());
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		suffixField.addActionListener(e -> {
			tooltipConfig.setValueSuffix(suffixField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(suffixField, () -> {
			if (!Objects.equals(tooltipConfig.getValueSuffix(), "")) {
				tooltipConfig.setValueSuffix("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		// An empty label with weighty 1 takes up all leftover vertical space, so the rows stay
		// packed at the top instead of spreading over the panel's height.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(new JLabel(), gbc);
	}
}
