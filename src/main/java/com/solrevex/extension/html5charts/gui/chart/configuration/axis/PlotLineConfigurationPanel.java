/*
 * Builds a column of controls for one plot line: value, line type, width, color, label text, label
 * rotation and a text-style popup. Each control writes straight into the
 * ChartPlotLineConfiguration and then fires a setting-changed event through eventDistributor. Text
 * fields commit on a permanent focus loss only when the value differs, while Enter commits and
 * fires every time. When cleared, the value and width fields fall back to the stored number,
 * whereas a cleared rotation means no rotation (null).
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartPlotLineConfiguration;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.ChartConfigGUIUtilities;
import com.solrevex.extension.html5charts.gui.chart.configuration.TextStyleConfigurationPanel;
import com.solrevex.gui.popup.PopupAction;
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
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Panel that allows the user to configure a single plot line.
 */
public class PlotLineConfigurationPanel extends AbstractConfigPanel {

	/**
	 * The plot line being edited. Every listener below reads it and writes into it directly.
	 */
	private ChartPlotLineConfiguration plotLineConfig;

	public PlotLineConfigurationPanel(ChartPlotLineConfiguration plotLineConfig, ChartConfigurationProvider provider,
									  ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);

		// Rejected before initGUI, because every control reads its initial value from this object.
		if (plotLineConfig == null) {
			throw new IllegalArgumentException("plotLineConfig must not be null!");
		}
		this.plotLineConfig = plotLineConfig;

		initGUI();
	}

	private void initGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 0, 0);

		// The row index is raised before the first control, so the controls start at row 1.
		gbc.gridy++;
		JTextField valueField = new JTextField(10);
		valueField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_line.value.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_line.value.prompt"), valueField);
		valueField.setText(String.valueOf(plotLineConfig.getValue()));
		// Any finite double is allowed. -Double.MAX_VALUE is the lowest value, since
		// Double.MIN_VALUE is the smallest positive number.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(valueField, -Double.MAX_VALUE, Double.MAX_VALUE, Double.class);
		valueField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus loss is ignored because focus is expected to come back. Clearing
				// the field restores the stored value: a stored 3.5 shows again as "3.5", and no
				// event is fired.
				if (!e.isTemporary()) {
					String text = valueField.getText();
					double newValue = plotLineConfig.getValue();
					if (text.trim().isEmpty()) {
						valueField.setText(String.valueOf(newValue));
					} else {
						newValue = Double.parseDouble(text);
					}
					if (plotLineConfig.getValue() != newValue) {
						plotLineConfig.setValue(newValue);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		valueField.addActionListener(e -> {
			// The field's input verifier is run over the typed text before it is read. Unlike the
			// focus path, this fires an event even when the value is unchanged.
			valueField.getInputVerifier().shouldYieldFocus(valueField);
			String text = valueField.getText();
			// If the field is empty on Enter, the configuration is left as it is. The field stays
			// empty until a focus loss restores the stored number.
			if (text.trim().isEmpty()) {
				return;
			}
			plotLineConfig.setValue(Double.parseDouble(text));
			eventDistributor.fireSettingChangedEvent();
		});
		add(valueField, gbc);

		gbc.gridy++;
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot_line.line_type.label")), gbc);

		gbc.gridy++;
		JComboBox<LineType> lineTypeComboBox = new JComboBox<>(LineType.values());
		lineTypeComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_line.line_type.tip"));
		lineTypeComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.line_type.name"));
		// The initial item is set before the listener is added, so showing the panel fires no
		// event.
		lineTypeComboBox.setSelectedItem(plotLineConfig.getLineType());
		lineTypeComboBox.addItemListener(e -> {
			// A change fires DESELECTED for the old item and SELECTED for the new one. Only
			// SELECTED is handled, which gives one event per change.
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			plotLineConfig.setLineType((LineType) e.getItem());
			eventDistributor.fireSettingChangedEvent();
		});
		add(lineTypeComboBox, gbc);

		gbc.gridy++;
		JTextField widthField = new JTextField(10);
		widthField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_line.width.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_line.width.prompt"), widthField);
		widthField.setText(String.valueOf(plotLineConfig.getWidth()));
		// The width may not be negative. The minimum is 0, unlike the value field, which accepts
		// negative numbers.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(widthField, 0, Double.MAX_VALUE, Double.class);
		widthField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = widthField.getText();
					double newValue = plotLineConfig.getWidth();
					if (text.trim().isEmpty()) {
						// As with the value field, clearing the text restores the stored width
						// instead of setting anything.
						widthField.setText(String.valueOf(newValue));
					} else {
						newValue = Double.parseDouble(text);
					}
					if (plotLineConfig.getWidth() != newValue) {
						plotLineConfig.setWidth(newValue);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		widthField.addActionListener(e -> {
			widthField.getInputVerifier().shouldYieldFocus(widthField);
			String text = widthField.getText();
			if (text.trim().isEmpty()) {
				return;
			}
			plotLineConfig.setWidth(Double.parseDouble(text));
			eventDistributor.fireSettingChangedEvent();
		});
		add(widthField, gbc);

		gbc.gridy++;
		final JButton colorButton = new JButton();
		colorButton.setAction(new ResourceAction("persistent_charts.configuration.plot_line.color") {
			public void loggedActionPerformed(ActionEvent e) {
				// The stored color string preselects the chooser. A null result, returned when no
				// color is chosen, leaves everything unchanged.
				Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(plotLineConfig.getColor());
				Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
				if (selectedColor == null) {
					return;
				}
				String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
				// The icon is refreshed even when the chosen color matches the stored one. An
				// event fires only when the string differs.
				colorButton.setIcon(new ColorIcon(selectedColor));
				if (!Objects.equals(plotLineConfig.getColor(), colorString)) {
					plotLineConfig.setColor(colorString);
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		// The button first shows the color stored at construction time.
		Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(plotLineConfig.getColor());
		colorButton.setIcon(new ColorIcon(color));
		add(colorButton, gbc);

		gbc.gridy++;
		JTextField textField = new JTextField(10);
		textField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_line.text.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_line.text.prompt"), textField);
		textField.setText(plotLineConfig.getText());
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A focus loss commits only real changes. Enter at 449 always sets the text and
				// fires.
				if (!e.isTemporary() && !Objects.equals(plotLineConfig.getText(), textField.getText())) {
					plotLineConfig.setText(textField.getText());
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});
		textField.addActionListener(e -> {
			plotLineConfig.setText(textField.getText());
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(textField, () -> {
			// reset default value
			if (!Objects.equals(plotLineConfig.getText(), "")) {
				plotLineConfig.setText("");
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);

		gbc.gridy++;
		JTextField rotationField = new JTextField(10);
		rotationField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_line.rotation.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot_line.rotation.prompt"), rotationField);
		// A null rotation leaves the field empty, so its prompt text shows.
		rotationField.setText(plotLineConfig.getRotation() != null ? String.valueOf(plotLineConfig.getRotation()) : null);
		// Only whole numbers from -90 to 90 are accepted.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(rotationField, -90, 90, Integer.class);
		rotationField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = rotationField.getText();
					Integer rotation;
					// Unlike value and width, empty text here means no rotation: "45" stores 45,
					// while "" stores null.
					if (text.trim().isEmpty()) {
						rotation = null;
					} else {
						rotation = Integer.parseInt(text);
					}
					if (!Objects.equals(plotLineConfig.getRotation(), rotation)) {
						plotLineConfig.setRotation(rotation);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		rotationField.addActionListener(e -> {
			rotationField.getInputVerifier().shouldYieldFocus(rotationField);
			String text = rotationField.getText();
			if (text.trim().isEmpty()) {
				plotLineConfig.setRotation(null);
			} else {
				plotLineConfig.setRotation(Integer.parseInt(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(rotationField, () -> {
			// reset default value
			if (!Objects.equals(plotLineConfig.getRotation(), null)) {
				plotLineConfig.setRotation(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);

		gbc.gridy++;
		// The popup panel is built once, here, and is given the text style object returned by
		// getTextStyle when this panel is created.
		JToggleButton textStyleConfigButton = new JToggleButton(new PopupAction(true,
																				"persistent_charts.configuration.plot_line.text_style",
																				new TextStyleConfigurationPanel(-1, plotLineConfig.getTextStyle(), provider, eventDistributor, availablePlotTypes),
																				PopupAction.PopupPosition.HORIZONTAL));
		// The button's text is placed to the left of its icon.
		textStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(textStyleConfigButton, gbc);

	}

}
