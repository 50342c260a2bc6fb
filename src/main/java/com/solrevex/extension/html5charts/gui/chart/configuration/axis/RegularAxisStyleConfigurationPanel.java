/*
 * Builds a Swing form that edits one axis style configuration in place. Each control reads its
 * starting value from styleConfig, writes user edits straight back into it, and then calls
 * fireSettingChangedEvent on the event distributor. Rows are stacked with one shared
 * GridBagConstraints whose gridy grows by one per row. Text fields commit on a permanent focus
 * loss and on Enter, and their reset callbacks store null. The title text style and the axis
 * labels are edited by nested panels opened from popup toggle buttons, and those nested panels
 * work on sub-objects of the same styleConfig.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartRegularAxisConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisStyleConfiguration;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class RegularAxisStyleConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Object that every control reads from and writes to; the listeners capture it, so it must
	 * stay the same instance for the panel's lifetime.
	 */
	private ChartRegularAxisStyleConfiguration styleConfig;
	/**
	 * Used only to build the nested axis label panel near the end of initGUI.
	 */
	private ChartRegularAxisConfiguration axisConfig;

	/**
	 * Creates a new panel for configuring the style of an {@link com.solrevex.charts.configuration.ChartAxisConfiguration ChartAxisConfiguration}.
	 *
	 * @param styleConfig
	 * 		the configuration of this panel
	 * @param axisConfig
	 * 		the configuration of the axis
	 * @param provider
	 * 		the provider containing the current configuration
	 */
	public RegularAxisStyleConfigurationPanel(ChartRegularAxisStyleConfiguration styleConfig, ChartRegularAxisConfiguration axisConfig, ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);
		// Both configurations are dereferenced while the controls are built, so a null is rejected
		// here with IllegalArgumentException before any component exists.
		if(styleConfig == null) {
			throw new IllegalArgumentException("styleConfig must not be null!");
		}
		if(axisConfig == null) {
			throw new IllegalArgumentException("axisConfig must not be null!");
		}

		this.styleConfig = styleConfig;
		this.axisConfig = axisConfig;

		// Runs only after both fields are set, because every control takes its initial value from
		// them; eventDistributor, provider and availablePlotTypes used there are inherited
		// members.
		initGUI();
	}

	private void initGUI() {
		setLayout(new GridBagLayout());
		// A single constraints object is reused for every row, and each row changes only the
		// fields it needs, so insets, width, fill and weight carry over into later rows until they
		// are set again.
		GridBagConstraints gbc = new GridBagConstraints();

		/** title/description **/
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 3, 3, 3);
		final JTextField titleField = new JTextField(10);
		titleField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.title.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.axis_style.title.prompt"), titleField);
		titleField.setText(styleConfig.getTitle());
		titleField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as switching windows, are ignored, so the title is
				// committed only when focus moves to another component.
				if(!e.isTemporary()) {
					String text = titleField.getText();
					// Empty text is stored as null, meaning no title, and an event fires only when
					// the value differs, so tabbing through an unchanged field fires nothing.
					text = text.isEmpty() ? null : text;
					if(!Objects.equals(styleConfig.getTitle(), text)) {
						styleConfig.setTitle(text);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		// Enter stores the text the same way (empty becomes null) and fires an event without first
		// comparing it to the stored title.
		titleField.addActionListener((e) -> {
			String text = titleField.getText();
			styleConfig.setTitle(text.isEmpty() ? null : text);
			eventDistributor.fireSettingChangedEvent();

		});
		// The reset callback empties the field, then nulls the title and fires an event only if a
		// title was set.
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(titleField, () -> {
			titleField.setText("");
			if(!Objects.equals(styleConfig.getTitle(), null)) {
				styleConfig.setTitle(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);

		gbc.gridy++;


		// The popup panel receives styleConfig's title style object and edits it directly; the
		// popup opens to the side of the button.
		final JToggleButton axisDescriptionStyleConfigButton = new JToggleButton(
				new PopupAction(true, "persistent_charts.configuration.axis_style.text_style",
						new TextStyleConfigurationPanel(-1,styleConfig.getTitleStyle(), provider, eventDistributor, availablePlotTypes),
						PopupAction.PopupPosition.HORIZONTAL));
		axisDescriptionStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(axisDescriptionStyleConfigButton, gbc);
		gbc.gridy++;
		// Checkbox rows use a zero bottom inset so they sit close together; the inset returns to 3
		// before the visibility row.
		gbc.insets = new Insets(0, 3, 0, 3);

		/** Booleans **/

		/** Opposite **/
		final JCheckBox oppositeBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.axis_style.opposite.label"));
		oppositeBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.opposite.tip"));
		oppositeBox.setSelected(styleConfig.isOpposite());
		oppositeBox.setOpaque(false);
		// Every click copies the selection into the config and fires a change event, with no check
		// for an unchanged value.
		oppositeBox.addActionListener(e -> {
			styleConfig.setOpposite(oppositeBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(oppositeBox, gbc);

		gbc.gridy++;

		/** Reversed **/
		final JCheckBox reversedBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.axis_style.reversed.label"));
		reversedBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.reversed.tip"));
		reversedBox.setSelected(styleConfig.isReversed());
		reversedBox.setOpaque(false);
		reversedBox.addActionListener(e -> {
			styleConfig.setReversed(reversedBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(reversedBox, gbc);

		gbc.gridy++;

		/** Decimals allowed **/
		final JCheckBox decimalsCheckbox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.axis_style.decimals_allowed.label"));
		decimalsCheckbox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.decimals_allowed.tip"));
		decimalsCheckbox.setSelected(styleConfig.isDecimalsAllowed());
		decimalsCheckbox.addActionListener(e -> {
			styleConfig.setDecimalsAllowed(decimalsCheckbox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(decimalsCheckbox, gbc);
		gbc.gridy++;


		gbc.insets = new Insets(0, 3, 3, 3);

		/** Visibility **/

		final JCheckBox visibleBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.axis_style.visible.label"));
		visibleBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.visible.tip"));
		visibleBox.setSelected(styleConfig.isVisible());
		visibleBox.setOpaque(false);
		visibleBox.addActionListener(e -> {
			styleConfig.setVisible(visibleBox.isSelected());
			eventDistributor.fireSettingChangedEvent();
		});
		add(visibleBox, gbc);

		gbc.gridy++;

		/** tick interval **/
		final JTextField tickIntervalField = new JTextField(3);
		tickIntervalField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.tick_interval.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.axis_style.tick_interval.prompt"), tickIntervalField);
		// A null interval shows as empty text, so the field's prompt is displayed instead of a
		// number.
		tickIntervalField.setText(styleConfig.getTickInterval() != null ? String.valueOf(styleConfig.getTickInterval()) : "");
		// The numeric verifier is given Double as the type, with bounds 1 and 500000000000.0.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(tickIntervalField, 1, 500000000000.0d, Double.class);
		tickIntervalField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = tickIntervalField.getText();
					Double tickInterval;
					// Blank or whitespace-only text means no interval (null); otherwise the text
					// is parsed, for example "2.5" becomes 2.5, and it is stored and announced
					// only if it differs from the current value.
					if(text.trim().isEmpty()) {
						tickInterval = null;
					} else {
						tickInterval = Double.parseDouble(text);
					}
					if(!Objects.equals(styleConfig.getTickInterval(), tickInterval)) {
						styleConfig.setTickInterval(tickInterval);
						eventDistributor.fireSettingChangedEvent();
					}
				}

			}
		});
		tickIntervalField.addActionListener((e) -> {
			// Enter runs the field's verifier before reading the text; this relies on
			// setNumericInputVerifier above having installed a verifier, since getInputVerifier is
			// dereferenced.
			tickIntervalField.getInputVerifier().shouldYieldFocus(tickIntervalField);
			String text = tickIntervalField.getText();
			if(text.trim().isEmpty()) {
				styleConfig.setTickInterval(null);
			} else {
				styleConfig.setTickInterval(Double.parseDouble(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});
		// The reset callback nulls the interval and fires an event only if an interval was set.
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(tickIntervalField, () -> {
			if(!Objects.equals(styleConfig.getTickInterval(), null)) {
				styleConfig.setTickInterval(null);
				eventDistributor.fireSettingChangedEvent();
			}
		}), gbc);

		gbc.gridy++;

		/** axis color **/

		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 3, 5, 3);
		final JLabel deleteAxisColorLabel = new JLabel();
		final JButton colorAxisButton = new JButton();

		colorAxisButton.setAction(new ResourceAction("persistent_charts.configuration.axis_style.axis_color") {

			@Override
			public void loggedActionPerformed(ActionEvent e) {
				// The stored colour string is converted to seed the chooser; a null result is
				// treated as a cancel and leaves everything unchanged.
				Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getAxisColor());
				Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
				if (selectedColor == null) {
					return;
				}
				String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
				// The icon is refreshed on every choice, but the config, the reset label and the
				// event change only when the colour string differs.
				colorAxisButton.setIcon(new ColorIcon(selectedColor));
				if(!Objects.equals(styleConfig.getAxisColor(), colorString)) {
					deleteAxisColorLabel.setEnabled(true);
					styleConfig.setAxisColor(colorString);
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});

		Color axisColor = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getAxisColor());
		colorAxisButton.setIcon(new ColorIcon(axisColor));
		add(colorAxisButton, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		// The reset label starts enabled only when an axis colour is stored, so its enabled state
		// tracks whether there is something to clear.
		deleteAxisColorLabel.setEnabled(styleConfig.getAxisColor() != null);
		deleteAxisColorLabel.setIcon(RESET_COLOR_ICON);
		deleteAxisColorLabel.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.reset_color.tip"));
		deleteAxisColorLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks on the label while it is disabled do nothing because of this check.
				if(!deleteAxisColorLabel.isEnabled()) {
					return;
				}
				// Clearing shows an icon built with a null colour, disables the label again,
				// stores null and fires an event.
				colorAxisButton.setIcon(new ColorIcon(null));
				deleteAxisColorLabel.setEnabled(false);
				styleConfig.setAxisColor(null);
				eventDistributor.fireSettingChangedEvent();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Hovering swaps in the highlighted reset icon, and leaving restores the normal
				// icon.
				deleteAxisColorLabel.setIcon(RESET_COLOR_ICON_HOVERED);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				deleteAxisColorLabel.setIcon(RESET_COLOR_ICON);
			}

		});
		add(deleteAxisColorLabel, gbc);

		// Restores column 0 with full-width fill for the grid colour row, which repeats the same
		// button-plus-reset-label layout.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		final JLabel deleteGridColorLabel = new JLabel();
		final JButton colorGridButton = new JButton();

		// Same flow as the axis colour button, applied to the grid line colour and its own reset
		// label.
		colorGridButton.setAction(new ResourceAction("persistent_charts.configuration.axis_style.grid_color") {

			@Override
			public void loggedActionPerformed(ActionEvent e) {
				Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getGridLineColor());
				Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
				if (selectedColor == null) {
					return;
				}
				String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
				colorGridButton.setIcon(new ColorIcon(selectedColor));
				if(!Objects.equals(styleConfig.getGridLineColor(), colorString)) {
					deleteGridColorLabel.setEnabled(true);
					styleConfig.setGridLineColor(colorString);
					eventDistributor.fireSettingChangedEvent();
				}
			}
		});

		Color gridLineColor = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getGridLineColor());
		colorGridButton.setIcon(new ColorIcon(gridLineColor));
		add(colorGridButton, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		// Enabled only when a grid line colour is stored, like the axis colour reset label.
		deleteGridColorLabel.setEnabled(styleConfig.getGridLineColor() != null);
		deleteGridColorLabel.setIcon(RESET_COLOR_ICON);
		deleteGridColorLabel.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.reset_color.tip"));
		deleteGridColorLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if(!deleteGridColorLabel.isEnabled()) {
					return;
				}
				colorGridButton.setIcon(new ColorIcon(null));
				deleteGridColorLabel.setEnabled(false);
				styleConfig.setGridLineColor(null);
				eventDistributor.fireSettingChangedEvent();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				deleteGridColorLabel.setIcon(RESET_COLOR_ICON_HOVERED);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				deleteGridColorLabel.setIcon(RESET_COLOR_ICON);
			}

		});
		add(deleteGridColorLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		// From here on, rows span both columns again.
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		/** grid line width **/
		final JTextField gridLineWidthField = new JTextField(3);
		gridLineWidthField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.grid_line_width.tip"));
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.axis_style.grid_line_width.prompt"), gridLineWidthField);
		gridLineWidthField.setText(styleConfig.getGridLineWidth() != null ? String.valueOf(styleConfig.getGridLineWidth()) :"");
		// The numeric verifier is given Double as the type, with bounds 0 and 10.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(gridLineWidthField, 0, 10, Double.class);
		gridLineWidthField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					String text = gridLineWidthField.getText();
					Double gridLineWidth;
					// Same blank-to-null and parse-then-compare handling as the tick interval
					// field.
					if(text.trim().isEmpty()) {
						gridLineWidth = null;
					} else {
						gridLineWidth = Double.parseDouble(text);
					}
					if(!Objects.equals(styleConfig.getGridLineWidth(), gridLineWidth)) {
						styleConfig.setGridLineWidth(gridLineWidth);
						eventDistributor.fireSettingChangedEvent();
					}
				}
			}
		});
		gridLineWidthField.addActionListener((e) -> {
			gridLineWidthField.getInputVerifier().shouldYieldFocus(gridLineWidthField);
			String text = gridLineWidthField.getText();
			if(text.trim().isEmpty()) {
				styleConfig.setGridLineWidth(null);
			} else {
				styleConfig.setGridLineWidth(Double.parseDouble(text));
			}
			eventDistributor.fireSettingChangedEvent();
		});

		// The reset callback nulls the width and fires an event only if a width was set.
		add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(gridLineWidthField, () -> {
			if (!Objects.equals(styleConfig.getGridLineWidth(), null)) {
				styleConfig.setGridLineWidth(null);
				eventDistributor.fireSettingChangedEvent();
			}

		}), gbc);

		gbc.gridy++;

		/** grid line type **/
		final JLabel gridLineTypeLabel = new JLabel(I18N.getGUILabel("persistent_charts.configuration.axis_style.grid_line_type.label"));
		add(gridLineTypeLabel, gbc);

		gbc.gridy++;

		// The combo box offers every LineType constant, displayed by a renderer built from the
		// line type name key prefix.
		final JComboBox<LineType> gridLineTypeComboBox = new JComboBox<>(LineType.values());
		gridLineTypeComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.axis_style.grid_line_type.tip"));
		gridLineTypeComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.line_type.name"));
		// The stored type is selected before the listener is attached, so the initial selection
		// fires no change event.
		gridLineTypeComboBox.setSelectedItem(styleConfig.getGridLineType());
		gridLineTypeComboBox.addItemListener(e -> {
			// A selection change delivers a DESELECTED event for the old item and a SELECTED event
			// for the new one; acting only on SELECTED stores the type and fires once per change.
			if(e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			styleConfig.setGridLineType((LineType) e.getItem());
			eventDistributor.fireSettingChangedEvent();
		});
		add(gridLineTypeComboBox, gbc);
		gbc.gridy++;

		// Axis label settings live in a nested panel that edits styleConfig's label configuration;
		// this is the only place axisConfig is used.
		final JToggleButton axisLabelConfigButton = new JToggleButton(
				new PopupAction(true, "persistent_charts.configuration.axis_style.axis_labels",
						new AxisLabelStyleConfigurationPanel(styleConfig.getLabelConfiguration(), axisConfig, provider, eventDistributor, availablePlotTypes),
						PopupAction.PopupPosition.HORIZONTAL));
		axisLabelConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(axisLabelConfigButton, gbc);
	}
}
