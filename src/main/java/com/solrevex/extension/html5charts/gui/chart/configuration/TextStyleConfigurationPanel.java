/*
 * Builds a small form that edits one ChartTextStyleConfiguration in place: a font size field, a
 * color chooser button with a reset label, and bold and italic check boxes. Every control writes
 * straight into the shared config object. It then announces the change through the event
 * distributor, as a plot change when plotIndex is 0 or higher and as a whole-settings change when
 * it is -1. The constructor stores plotIndex and the config before initGUI runs, because initGUI
 * reads the config for initial values and its listeners capture both fields.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.color.ColorChooserUtilities;
import com.solrevex.gui.tools.components.ColorIcon;
import com.solrevex.tools.I18N;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextStyleConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Chooses which event is fired: any value above -1 names the plot to refresh, and -1 means the
	 * edit concerns the whole settings.
	 */
	private int plotIndex;

	/**
	 * Edited in place through this reference, so the owner of the object sees every change as soon
	 * as a listener applies it.
	 */
	private ChartTextStyleConfiguration textStyleConfig;

	/**
	 * Instantiates a new text style configuration panel.
	 *
	 * @param plotIndex
	 *            the plot index to use, {@code -1} to indicate that changes
	 *            affect the whole settings instead of a single plot
	 * @param textStyleConfig
	 *            the settings to edit
	 * @param provider
	 *            the provider used for changes
	 * @param eventDistributor
	 *            the event distributor used to fire setting change events
	 * @param availablePlotTypes
	 *            the available plot types
	 */
	public TextStyleConfigurationPanel(int plotIndex, ChartTextStyleConfiguration textStyleConfig, ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);
		// A null config is refused up front, since every control reads and writes it.
		if (textStyleConfig == null) {
			throw new IllegalArgumentException("textStyleConfig must not be null!");
		}
		this.plotIndex = plotIndex;
		this.textStyleConfig = textStyleConfig;
		initGUI();
	}

	private void initGUI() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 3, 5, 3);
		// Font Size
		gbc.gridy++;
		final JTextField fontSizeField = new JTextField(3);
		fontSizeField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.text_style.font_size.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.text_style.font_size.prompt"), fontSizeField);
		fontSizeField.setText(textStyleConfig.getFontSize() != null ? String.valueOf(textStyleConfig.getFontSize()) : "");
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(fontSizeField, 6, 28, Integer.class);
		fontSizeField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus loss, such as switching to another window, is ignored, so the
				// value is only committed when focus really leaves the field.
				if (!e.isTemporary()) {
					String text = fontSizeField.getText();
					Integer fontSize;
					// Blank or whitespace-only text clears the font size to null instead of being
					// parsed.
					if (text.trim().isEmpty()) {
						fontSize = null;
					} else {
						fontSize = Integer.parseInt(text);
					}
					// The comparison keeps a plain tab-through from firing an event; for example,
					// leaving the field while it shows 12 over a stored 12 changes nothing.
					if (!Objects.equals(textStyleConfig.getFontSize(), fontSize)) {
						textStyleConfig.setFontSize(fontSize);
						if (plotIndex > -1) {
							eventDistributor.firePlotChangedEvent(plotIndex);
						} else {
							eventDistributor.fireSettingChangedEvent();
						}
					}
				}
			}
		});
		fontSizeField.addActionListener(e -> {
			// Runs the field's verifier as if focus were leaving, so Enter goes through the same
			// check as tabbing away; the returned flag is not used.
			fontSizeField.getInputVerifier().shouldYieldFocus(fontSizeField);
			String text = fontSizeField.getText();
			if (text.trim().isEmpty()) {
				textStyleConfig.setFontSize(null);
			} else {
				textStyleConfig.setFontSize(Integer.parseInt(text));
			}
			// Unlike the focus path, Enter fires an event every time, even when the value is
			// unchanged.
			if (plotIndex > -1) {
				eventDistributor.firePlotChangedEvent(plotIndex);
			} else {
				eventDistributor.fireSettingChangedEvent();
			}
		});
		// The reset callback clears the font size only when one is set, so pressing reset on an
		// already empty value fires nothing.
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(fontSizeField, () -> {
			if (!Objects.equals(textStyleConfig.getFontSize(), null)) {
				textStyleConfig.setFontSize(null);
				if (plotIndex > -1) {
					eventDistributor.firePlotChangedEvent(plotIndex);
				} else {
					eventDistributor.fireSettingChangedEvent();
				}
			}
		}), gbc);
		// Color
		gbc.gridy++;
		// The color row is split into two cells: the button in column 0 and the reset label in
		// column 1.
		gbc.gridwidth = 1;
		// Created before the button's action so that the action can enable it once a color is
		// chosen.
		final JLabel deleteLabel = new JLabel();
		JButton colorButton = new JButton();
		colorButton.setAction(new ResourceAction("persistent_charts.configuration.text_style.color") {

			@Override
			public void loggedActionPerformed(ActionEvent e) {
				Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(textStyleConfig.getColor());
				color = ColorChooserUtilities.INSTANCE.chooseColor(color);
				// A null result means no color was picked, so config, icon and reset label stay as
				// they were.
				if (color == null) {
					return;
				}
				String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(color);
				colorButton.setIcon(new ColorIcon(color));
				// The icon is refreshed even when the string matches; the config, the reset label
				// and the event only change on a real difference.
				if (!Objects.equals(textStyleConfig.getColor(), colorString)) {
					deleteLabel.setEnabled(true);
					textStyleConfig.setColor(colorString);
					if (plotIndex > -1) {
						eventDistributor.firePlotChangedEvent(plotIndex);
					} else {
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(textStyleConfig.getColor());
		colorButton.setIcon(new ColorIcon(color));
		add(colorButton, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		// The reset label is active only while a color is stored, and the two listeners keep it in
		// step: choosing a color enables it, and resetting disables it.
		deleteLabel.setEnabled(textStyleConfig.getColor() != null);
		deleteLabel.setIcon(RESET_COLOR_ICON);
		deleteLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.text_style.reset_color.tip"));
		deleteLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks on a disabled label are dropped, so a reset with no color set neither
				// touches the config nor fires an event.
				if (!deleteLabel.isEnabled()) {
					return;
				}
				colorButton.setIcon(new ColorIcon(null));
				deleteLabel.setEnabled(false);
				textStyleConfig.setColor(null);
				if (plotIndex > -1) {
					eventDistributor.firePlotChangedEvent(plotIndex);
				} else {
					eventDistributor.fireSettingChangedEvent();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				deleteLabel.setIcon(RESET_COLOR_ICON_HOVERED);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				deleteLabel.setIcon(RESET_COLOR_ICON);
			}
		});
		add(deleteLabel, gbc);
		// Bold
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		final JCheckBox boldBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.text_style.bold.label"));
		boldBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.text_style.bold.tip"));
		boldBox.setSelected(textStyleConfig.isBold());
		boldBox.addActionListener(e -> {
			// The check box state is copied on every click without comparing to the old value,
			// since each click toggles it.
			textStyleConfig.setBold(boldBox.isSelected());
			if (plotIndex > -1) {
				eventDistributor.firePlotChangedEvent(plotIndex);
			} else {
				eventDistributor.fireSettingChangedEvent();
			}
		});
		add(boldBox, gbc);
		// Italics
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridwidth = 1;
		final JCheckBox italicsBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.text_style.italic.label"));
		italicsBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.text_style.italic.tip"));
		italicsBox.setSelected(textStyleConfig.isItalic());
		italicsBox.addActionListener(e -> {
			textStyleConfig.setItalic(italicsBox.isSelected());
			if (plotIndex > -1) {
				eventDistributor.firePlotChangedEvent(plotIndex);
			} else {
				eventDistributor.fireSettingChangedEvent();
			}
		});
		add(italicsBox, gbc);
	}

}
