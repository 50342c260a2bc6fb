/*
 * Edits one color bin, that is its name, its lower and upper bounds and its color, and writes each
 * change into the given bin configuration at once. Every change is followed by a setting-changed
 * event. Text fields commit when focus is lost for good, and then only if the value differs.
 * Pressing Enter commits without that check. Each text field also has a reset control that clears
 * the value. An empty bound is stored as null, and a cleared color is stored as null.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartColorBinConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.ChartConfigGUIUtilities;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Configuration panel for a single color bin.
 */
public class ColorBinConfigurationPanel extends AbstractConfigPanel {

	/**
	 * The bin being edited. It is never null once the constructor returns, and all listeners read
	 * and write it directly.
	 */
	private ChartColorBinConfiguration colorBinConfig;

	/**
	 * Creates a color bin configuration panel.
	 *
	 * @param colorBinConfig
	 * 		the color bin configuration to be displayed
	 * @param provider
	 * 		the chart configuration provider
	 * @param eventDistributor
	 * 		the configuration event distributor
	 * @param availablePlotTypes
	 * 		the available plot types
	 */
	public ColorBinConfigurationPanel(final ChartColorBinConfiguration colorBinConfig, final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor, final List<String> availablePlotTypes) {
		// The superclass constructor has to run first, so the null check comes after it. No GUI is
		// built for a null bin, because initGUI is reached only after the check.
		super(provider, eventDistributor, availablePlotTypes);
		if (colorBinConfig == null) {
			throw new IllegalArgumentException("colorBinConfig must not be null!");
		}
		this.colorBinConfig = colorBinConfig;
		initGUI();
	}

	private void initGUI() {

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.insets = new Insets(5, 0, 0, 0);
		// gridy goes to 1 before the first row is added, so row 0 stays empty and the first row
		// starts with its 5-pixel top inset.
		gbc.gridy++;

		// name
		final JTextField nameField = new JTextField(10);
		nameField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_bin.name.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.color_bin.name.prompt"), nameField);
		nameField.setText(colorBinConfig.getName());
		nameField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A temporary focus loss is ignored, for example when another window is activated.
				// Such a loss does not commit the name. The name is also not stored, and no event
				// fires, when the text equals the stored name.
				if (!e.isTemporary() && !Objects.equals(colorBinConfig.getName(), nameField.getText())) {
					colorBinConfig.setName(nameField.getText());
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		// Enter always stores the text and fires, even when the name is unchanged.
		nameField.addActionListener(e -> {
			colorBinConfig.setName(nameField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(nameField, () -> {
			// The reset stores an empty name, not null, and does nothing when the name is already
			// empty.
			if (!Objects.equals(colorBinConfig.getName(), "")) {
				colorBinConfig.setName("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		// from value
		final JTextField fromField = new JTextField(10);
		fromField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_bin.from.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.color_bin.from.prompt"), fromField);
		// A null bound is shown as an empty field, so that clearing the field can map back to
		// null.
		fromField.setText(colorBinConfig.getFrom() != null ? String.valueOf(colorBinConfig.getFrom()) : "");
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(fromField, -Double.MAX_VALUE, Double.MAX_VALUE, Double.class);
		fromField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = fromField.getText();
					Double fromValue;
					// Text made only of blanks means no bound. For example, "  " gives null and
					// "2.5" gives 2.5. Objects.equals compares the Double values, so typing "2.50"
					// over a stored 2.5 fires nothing.
					if (text.trim().isEmpty()) {
						fromValue = null;
					} else {
						fromValue = Double.parseDouble(text);
					}
					if (!Objects.equals(colorBinConfig.getFrom(), fromValue)) {
						colorBinConfig.setFrom(fromValue);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		fromField.addActionListener(e -> {
			// The field's input verifier is run before the text is read and stored.
			fromField.getInputVerifier().shouldYieldFocus(fromField);
			String text = fromField.getText();
			if (text.trim().isEmpty()) {
				colorBinConfig.setFrom(null);
			} else {
				colorBinConfig.setFrom(Double.parseDouble(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(fromField, () -> {
			// The reset clears the bound to null and fires only if a bound was set.
			if (!Objects.equals(colorBinConfig.getFrom(), null)) {
				colorBinConfig.setFrom(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		// to value
		final JTextField toField = new JTextField(10);
		toField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_bin.to.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.color_bin.to.prompt"), toField);
		toField.setText(colorBinConfig.getTo() != null ? String.valueOf(colorBinConfig.getTo()) : "");
		// Unlike the from field, which is limited to plus or minus Double.MAX_VALUE, this verifier
		// is set up with null limits.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(toField, null, null, Double.class);
		toField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = toField.getText();
					Double toValue;
					if (text.trim().isEmpty()) {
						toValue = null;
					} else {
						toValue = Double.parseDouble(text);
					}
					if (!Objects.equals(colorBinConfig.getTo(), toValue)) {
						colorBinConfig.setTo(toValue);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		toField.addActionListener(e -> {
			// Enter stores the parsed upper bound without checking for a change, just as the from
			// field does for the lower bound.
			toField.getInputVerifier().shouldYieldFocus(toField);
			String text = toField.getText();
			if (text.trim().isEmpty()) {
				colorBinConfig.setTo(null);
			} else {
				colorBinConfig.setTo(Double.parseDouble(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(toField, () -> {
			if (!Objects.equals(colorBinConfig.getTo(), null)) {
				colorBinConfig.setTo(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);
		gbc.gridy++;

		// color chooser button with reset label
		final JLabel deleteLabel = new JLabel();
		final JPanel colorPanel = new JPanel();
		final JButton colorButton = new JButton();
		colorButton.setAction(new ResourceAction("persistent_charts.configuration.color_bin.color") {
			@Override
			public void loggedActionPerformed(ActionEvent e) {
				// The chooser opens on the bin's current color. If it returns null, the handler
				// returns at once and nothing is changed.
				Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(colorBinConfig.getColor());
				Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
				if (selectedColor == null) {
					return;
				}
				String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
				// The icon is updated for any chosen color. The reset label is enabled and an
				// event fired only when the color text really differs from the stored one.
				colorButton.setIcon(new ColorIcon(selectedColor));
				if (!Objects.equals(colorBinConfig.getColor(), colorString)) {
					deleteLabel.setEnabled(true);
					colorBinConfig.setColor(colorString);
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		// The button's starting icon comes from the stored color text, which may be null when no
		// color is set.
		final Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(colorBinConfig.getColor());
		colorButton.setIcon(new ColorIcon(color));
		colorPanel.add(colorButton);
		// The reset label works like a button that is usable only while the bin has its own color.
		deleteLabel.setEnabled(colorBinConfig.getColor() != null);
		deleteLabel.setIcon(RESET_COLOR_ICON);
		deleteLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.color_bin.reset_color.tip"));
		deleteLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Clicks on a disabled label are ignored here, so clearing a color that is already
				// null fires no event.
				if (!deleteLabel.isEnabled()) {
					return;
				}
				// Clearing shows an icon with no color, disables the label and stores null, in
				// that order, before announcing the change.
				colorButton.setIcon(new ColorIcon(null));
				deleteLabel.setEnabled(false);
				colorBinConfig.setColor(null);
				eventDistributor.fireSettingChangedEvent();
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				// Hovering swaps between the two reset icons, and leaving restores the normal one.
				deleteLabel.setIcon(RESET_COLOR_ICON_HOVERED);
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				deleteLabel.setIcon(RESET_COLOR_ICON);
			}
		});
		colorPanel.add(deleteLabel);

		add(colorPanel, gbc);
	}
}
