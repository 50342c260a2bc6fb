/*
 * Builds a vertical form of three resettable text fields that edit one plot's tooltip settings:
 * value decimals, value prefix and value suffix. Each field starts with the value held in the
 * tooltip configuration. Each field writes back to that same object when focus is lost for good,
 * when Enter is pressed, or when the field is reset, and then fires a plot-changed event for
 * plotIndex. Focus loss and reset fire only when the value really changes, while Enter always
 * writes and fires. Rows are stacked by raising gridy, and a trailing empty label takes up the
 * spare height.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Tooltip configuration panel for Plots.
 *
 */
public class PlotTooltipConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Passed to every firePlotChangedEvent call so listeners know which plot changed.
	 */
	private int plotIndex;

	/**
	 * The same object the caller passed in; every listener below writes into it directly.
	 */
	private ChartPlotTooltipConfiguration tooltipConfig;

	/**
	 * Constructor for the Plot Tooltip configuration panel.
	 *
	 * @param plotIndex
	 *            the index of the plot
	 * @param tooltipConfig
	 *            the tooltip configurations
	 * @param provider
	 *            the configuration provider
	 * @param eventDistributor
	 *            the event distributor
	 * @param availablePlotTypes
	 *            the available plot types
	 */
	public PlotTooltipConfigurationPanel(int plotIndex, ChartPlotTooltipConfiguration tooltipConfig,
			ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor,
			List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);

		// Checked before initGUI, which reads this configuration at once and captures it in every
		// listener.
		if (tooltipConfig == null) {
			throw new IllegalArgumentException("tooltipConfig must not be null!");
		}

		this.plotIndex = plotIndex;
		this.tooltipConfig = tooltipConfig;
		initGUI();
	}


	private void initGUI() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		// Raised before the first row, so the decimals field sits at row 1.
		gbc.gridy++;

		// This top inset stays in effect for every following row until it is cleared before the
		// filler.
		gbc.insets = new Insets(5, 0, 0, 0);
		JTextField decimalField = new JTextField(10);
		decimalField
				.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.tooltip.decimals.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot.tooltip.decimals.prompt"), decimalField);
		Integer decimalsInConfig = tooltipConfig.getValueDecimals();
		// A null or negative stored value, e.g. -1, leaves the field empty so the prompt text
		// shows.
		if (decimalsInConfig != null && decimalsInConfig > -1) {
			decimalField.setText(String.valueOf(decimalsInConfig));
		}

		// Adding verifiers and listeners
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(decimalField, 0, 100, Integer.class);
		// Ignores temporary focus loss, so switching windows does not commit a half-typed value.
		decimalField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = decimalField.getText();
					// Blank or whitespace-only text becomes null, meaning unset; for example "  "
					// gives null and "3" gives 3.
					Integer decimals = text.trim().isEmpty() ? null : Integer.parseInt(text);
					// Objects.equals treats null on both sides as equal, so clearing an already
					// unset value fires no event.
					if (!Objects.equals(tooltipConfig.getValueDecimals(), decimals)) {
						tooltipConfig.setValueDecimals(decimals);
						eventDistributor.firePlotChangedEvent(plotIndex);
					}
				}
			}
		});
		decimalField.addActionListener(e -> {
			// The verifier runs first and its result is ignored; the value is then written and the
			// event fired even if nothing changed.
			decimalField.getInputVerifier().shouldYieldFocus(decimalField);
			String text = decimalField.getText();
			Integer decimals = text.trim().isEmpty() ? null : Integer.parseInt(text);
			tooltipConfig.setValueDecimals(decimals);
			eventDistributor.firePlotChangedEvent(plotIndex);

		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(decimalField, () -> {
			// Reset clears decimals to null and fires only when a value was set.
			if (!Objects.equals(tooltipConfig.getValueDecimals(), null)) {
				tooltipConfig.setValueDecimals(null);
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		}), gbc);

		gbc.gridy++;

		JTextField prefixField = new JTextField(10);
		prefixField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.tooltip.prefix.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot.tooltip.prefix.prompt"), prefixField);
		prefixField.setText(tooltipConfig.getValuePrefix());
		prefixField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				// Compares the raw text, whitespace included, so adding a trailing space counts as
				// a change.
				if (!e.isTemporary() && !Objects.equals(tooltipConfig.getValuePrefix(), prefixField.getText())) {
					tooltipConfig.setValuePrefix(prefixField.getText());
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			}
		});
		prefixField.addActionListener(e -> {
			tooltipConfig.setValuePrefix(prefixField.getText());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(prefixField, () -> {
			// Prefix and suffix reset to an empty string rather than to null.
			if (!Objects.equals(tooltipConfig.getValuePrefix(), "")) {
				tooltipConfig.setValuePrefix("");
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		}), gbc);

		gbc.gridy++;

		JTextField suffixField = new JTextField(10);
		suffixField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.tooltip.suffix.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot.tooltip.suffix.prompt"), suffixField);
		suffixField.setText(tooltipConfig.getValueSuffix());
		suffixField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary() && !Objects.equals(tooltipConfig.getValueSuffix(), suffixField.getText())) {
					tooltipConfig.setValueSuffix(suffixField.getText());
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			}
		});
		suffixField.addActionListener(e -> {
			tooltipConfig.setValueSuffix(suffixField.getText());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(suffixField, () -> {
			if (!Objects.equals(tooltipConfig.getValueSuffix(), "")) {
				tooltipConfig.setValueSuffix("");
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		}), gbc);

		gbc.gridy++;

		// The filler label gets all the extra vertical weight, so the rows above stay at the top.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(new JLabel(), gbc);
	}
}
