/*
 * Builds the chart title settings form from the configuration's title section: an enabled check
 * box, a horizontal alignment combo box, title and subtitle text fields, and two toggle buttons
 * that open text style panels in popups. Each control writes into the shared
 * ChartTitleConfiguration and fires a whole-settings change event. The two nested style panels do
 * the same, because they receive plotIndex -1. The title section is read once when the panel is
 * built, and every listener keeps editing that same object afterwards.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartTitleConfiguration;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.popup.PopupAction;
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
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class TitleConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Instantiates a new title configuration panel.
	 *
	 * @param provider
	 *            the provider used for changes
	 * @param eventDistributor
	 *            the event distributor used to fire setting change events
	 * @param availablePlotTypes
	 *            the available plot types
	 */
	public TitleConfigurationPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		// The superclass constructor runs first, so the provider, event distributor and plot type
		// list that initGUI uses are already set.
		super(provider, eventDistributor, availablePlotTypes);
		initGUI();
	}

	private void initGUI() {
		// Fetches the configuration once, and all listeners below capture this titleConfig object
		// rather than asking the provider again.
		ChartConfiguration config = provider.getConfiguration();
		ChartTitleConfiguration titleConfig = config.getTitleConfiguration();
		setLayout(new GridBagLayout());
		setBackground(Colors.WHITE);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Each row below advances gridy and keeps the full width; later rows change only the
		// insets to space the groups apart.
		gbc.insets = new Insets(0, 0, 5, 0);
		// Enabled
		final JCheckBox enabledBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.title.enabled.label"));
		enabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.title.enabled.tip"));
		enabledBox.setSelected(titleConfig.isEnabled());
		enabledBox.addActionListener(e -> {
			titleConfig.setEnabled(enabledBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(enabledBox, gbc);
		// Horizontal Alignment
		gbc.gridy++;
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.title.horizontal_alignment.label")), gbc);
		gbc.gridy++;
		final JComboBox<HorizontalAlignment> horizontalAlignmentComboBox = new JComboBox<>(HorizontalAlignment.values());
		horizontalAlignmentComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.title.horizontal_alignment.tip"));
		horizontalAlignmentComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.title.horizontal_alignment.name"));
		// The stored alignment is selected before the listener is added, so this initial selection
		// fires no event.
		horizontalAlignmentComboBox.setSelectedItem(titleConfig.getHorizontalAlignment());
		horizontalAlignmentComboBox.addItemListener(e -> {
			// A selection change fires a DESELECTED event for the old item and a SELECTED one for
			// the new item; only the latter is applied, so each change writes and fires once.
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			titleConfig.setHorizontalAlignment((HorizontalAlignment) e.getItem());
			eventDistributor.fireSettingChangedEvent();
		});
		add(horizontalAlignmentComboBox, gbc);
		// Title
		gbc.gridy++;
		gbc.insets = new Insets(10, 0, 0, 0);
		final JTextField titleField = new JTextField(10);
		titleField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.title.title.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.title.title.prompt"), titleField);
		titleField.setText(titleConfig.getTitle());
		titleField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				// As with the font size field, temporary focus loss is skipped and unchanged text
				// fires nothing, while Enter below commits and fires regardless.
				if (!e.isTemporary() && !Objects.equals(titleConfig.getTitle(), titleField.getText())) {
					titleConfig.setTitle(titleField.getText());
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		titleField.addActionListener(e -> {
			titleConfig.setTitle(titleField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		// Reset stores an empty string rather than null and fires only if the title is not already
		// empty.
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(titleField, () -> {
			if (!Objects.equals(titleConfig.getTitle(), "")) {
				titleConfig.setTitle("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		// Title Style Config Button
		gbc.gridy++;
		gbc.insets = new Insets(5, 0, 5, 0);
		// The style panel is built now with plotIndex -1, so its edits fire whole-settings events,
		// and it is handed to the popup action attached to the toggle.
		JToggleButton titleStyleConfigButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.title.title_style",
				new TextStyleConfigurationPanel(-1, titleConfig.getTitleStyle(), provider, eventDistributor, availablePlotTypes), PopupAction.PopupPosition.HORIZONTAL));
		titleStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(titleStyleConfigButton, gbc);
		// Subtitle
		gbc.gridy++;
		gbc.insets = new Insets(5, 0, 0, 0);
		final JTextField subtitleField = new JTextField(10);
		subtitleField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.title.subtitle.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.title.subtitle.prompt"), subtitleField);
		subtitleField.setText(titleConfig.getSubTitle());
		subtitleField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary() && !Objects.equals(titleConfig.getSubTitle(), subtitleField.getText())) {
					titleConfig.setSubTitle(subtitleField.getText());
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		subtitleField.addActionListener(e -> {
			titleConfig.setSubTitle(subtitleField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		// Same rule as the title reset: an empty string is stored, with an event only when the
		// subtitle was not already empty.
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(subtitleField, () -> {
			if (!Objects.equals(titleConfig.getSubTitle(), "")) {
				titleConfig.setSubTitle("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		// Subtitle Style Config Button
		gbc.gridy++;
		gbc.insets = new Insets(5, 0, 5, 0);
		// Same arrangement as the title style button, but it edits the subtitle's own style
		// object.
		JToggleButton subTitleStyleConfigButton = new JToggleButton(new PopupAction(true, "persistent_charts.configuration.title.subtitle_style",
				new TextStyleConfigurationPanel(-1, titleConfig.getSubTitleStyle(), provider, eventDistributor, availablePlotTypes), PopupAction.PopupPosition.HORIZONTAL));
		subTitleStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(subTitleStyleConfigButton, gbc);
		// Filler
		gbc.gridy++;
		// An empty label with weighty 1 takes up the leftover height, keeping the controls packed
		// at the top.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(new JLabel(), gbc);
	}
}
