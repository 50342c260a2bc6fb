/*
 * Builds a Swing panel that edits a plot's data-label filter in place: each control writes into
 * the given ChartPlotDataLabelFilterConfiguration and then fires a plot-changed event for the plot
 * index. One GridBagLayout column stacks an enable checkbox, a caption and combo box for the
 * filter operator, and resettable text fields for the filter property and the filter value. The
 * constructor checks and stores the configuration before initGUI, which reads it to seed every
 * control. Both text fields share one commit rule: a permanent focus loss commits only changed
 * text, Enter always commits, and reset clears to an empty string.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartPlotDataLabelFilterConfiguration;
import com.solrevex.charts.configuration.common.FilterOperator;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Configuration panel for plot-level {@link ChartPlotDataLabelFilterConfiguration}.
 *
 */
public class PlotLabelStyleFilterConfigurationPanel extends AbstractConfigPanel {

	// members, fields
	private int plotIndex;
	/**
	 * All listeners call setters on this reference, so edits land directly in the caller's
	 * configuration.
	 */
	private ChartPlotDataLabelFilterConfiguration filterConfig;


	// construction
	/**
	 * Create new configuration panel for plot-level {@link ChartPlotDataLabelFilterConfiguration}.
	 *
	 * @param plotIndex
	 * 		index of plot in chart
	 * @param filterConfig
	 * 		actual configuration data object; must not be {@code null}
	 * @param provider
	 * 		current configuration that contains the style data
	 * @param eventDistributor
	 * 		distributor for {@link ChartConfigurationEvent}s, must not be {@code null}
	 * @param availablePlotTypes
	 *        the currently available plot types; must not be {@code null}
	 */
	public PlotLabelStyleFilterConfigurationPanel(final int plotIndex, final ChartPlotDataLabelFilterConfiguration filterConfig, final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor, final List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);

		// Checked before initGUI, which would otherwise fail at its first getter call.
		if (filterConfig == null) {
			throw new IllegalArgumentException("filterConfig must not be null!");
		}
		this.plotIndex = plotIndex;
		this.filterConfig = filterConfig;

		initGUI();
	}


	// further methods and functions
	/**
	 * Initialize the GUI for this panel.
	 */
	private void initGUI() {

		setLayout(new GridBagLayout());

		// Reused for all rows: gridy is incremented before each add, so rows run 1 to 5, and each
		// insets value stays in force until the next assignment.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		// filter enabled
		gbc.gridy++;
		// Only a 3-pixel gap below the checkbox, separating it from the operator caption.
		gbc.insets = new Insets(0, 0, 3, 0);
		final JCheckBox filterEnabledBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_enabled.label"));
		filterEnabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_enabled.tip"));
		filterEnabledBox.setSelected(filterConfig.isEnabled());
		filterEnabledBox.setOpaque(false);
		filterEnabledBox.addActionListener(e -> {
			filterConfig.setEnabled(filterEnabledBox.isSelected());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		this.add(filterEnabledBox, gbc);

		// filter operator
		gbc.gridy++;
		// The 3-pixel side margins indent the caption relative to the full-width controls below.
		gbc.insets = new Insets(5, 3, 5, 3);
		this.add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_operator.label")), gbc);

		gbc.gridy++;
		// Carries over to the operator box and both text-field rows, giving each a 3-pixel top and
		// 5-pixel bottom gap.
		gbc.insets = new Insets(3, 0, 5, 0);
		// Lists every FilterOperator constant in declaration order; items are drawn by a renderer
		// built from the operator-name I18N key prefix.
		JComboBox<FilterOperator> filterOperatorComboBox = new JComboBox<>(FilterOperator.values());
		filterOperatorComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_operator.tip"));
		filterOperatorComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.filter_operator.name"));
		// Seeding the selection before the item listener is attached keeps initialisation from
		// writing back or firing an event.
		filterOperatorComboBox.setSelectedItem(filterConfig.getFilterOperator());
		filterOperatorComboBox.addItemListener(e -> {
			// A selection change delivers DESELECTED for the old item and SELECTED for the new
			// one; acting only on SELECTED makes one operator switch fire exactly one plot event.
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			filterConfig.setFilterOperator((FilterOperator) e.getItem());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		this.add(filterOperatorComboBox, gbc);

		// filter property
		gbc.gridy++;
		final JTextField filterPropertyField = new JTextField(10);
		filterPropertyField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_property.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_property.prompt"), filterPropertyField);
		filterPropertyField.setText(filterConfig.getFilterProperty());
		// On a permanent focus loss the text is committed only if it differs from the stored
		// property, so merely tabbing through fires nothing.
		filterPropertyField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = filterPropertyField.getText();
					if (!Objects.equals(filterConfig.getFilterProperty(), text)) {
						filterConfig.setFilterProperty(text);
						eventDistributor.firePlotChangedEvent(plotIndex);
					}
				}
			}
		});
		// Enter commits and fires even if the text is unchanged.
		filterPropertyField.addActionListener(e -> {
			filterConfig.setFilterProperty(filterPropertyField.getText());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		// Reset fires only when the property is not already empty; a null property counts as
		// non-empty and becomes an empty string.
		this.add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(filterPropertyField, () -> {
			if(!Objects.equals(filterConfig.getFilterProperty(), "")) {
				filterConfig.setFilterProperty("");
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		}), gbc);

		// filter value
		gbc.gridy++;
		final JTextField filterValueField = new JTextField(10);
		filterValueField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_value.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_label_filter.filter_value.prompt"), filterValueField);
		filterValueField.setText(filterConfig.getFilterValue());
		// Same change-checked commit as the property field, applied to the filter value.
		filterValueField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = filterValueField.getText();
					if (!Objects.equals(filterConfig.getFilterValue(), text)) {
						filterConfig.setFilterValue(text);
						eventDistributor.firePlotChangedEvent(plotIndex);
					}
				}
			}
		});
		// As with the property field, Enter commits unconditionally.
		filterValueField.addActionListener(e -> {
			filterConfig.setFilterValue(filterValueField.getText());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		// Reset notifies only when the value actually changes, e.g. from 42 to an empty string; an
		// already empty value fires nothing.
		this.add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(filterValueField, () -> {
			if(!Objects.equals(filterConfig.getFilterValue(), "")) {
				filterConfig.setFilterValue("");
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		}), gbc);
	}
}
