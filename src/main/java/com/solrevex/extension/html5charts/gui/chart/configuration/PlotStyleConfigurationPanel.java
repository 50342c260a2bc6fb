/*
 * Builds a Swing panel whose controls edit one plot's style configuration in place and announce
 * each edit through the event distributor. The constructor stores the plot index and both
 * configurations, then initGUI lays out rows top to bottom with a single shared GridBagConstraints
 * whose gridy is incremented before each row. Some rows appear only for certain plot types: a
 * missing-colour row for heatmaps and maps, border width instead of line width for maps, area fill
 * opacity for area-like types and marker fill opacity for bubble-like types. Most listeners write
 * the new value to styleConfig and call firePlotChangedEvent with plotIndex. The last two rows
 * open nested panels for data labels and tooltips.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartMapConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.charts.configuration.common.MarkerShape;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.color.ColorChooserUtilities;
import com.solrevex.gui.tools.color.ColorPoint;
import com.solrevex.gui.tools.color.DistinctColorSlider;
import com.solrevex.gui.tools.components.ColorIcon;
import com.solrevex.tools.I18N;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Configuration panel for styling options of a plot in the plot configuration popup of a persistent chart
 *
 */
public class PlotStyleConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Keys compared with the plot type string. AREA, BELL, STREAM and HEATMAP are tested with
	 * contains, so any type name that includes the key matches. SCATTER, PACKED_BUBBLE and
	 * MAP_POINT are tested with equals and need an exact match.
	 */
	private static final String AREA_KEY = "area";
	private static final String BELL_KEY = "bellcurve";
	private static final String STREAM_KEY = "streamgraph";
	private static final String SCATTER_KEY = "scatter";
	private static final String PACKED_BUBBLE_KEY = "packedbubble";
	private static final String HEATMAP_KEY = "heatmap";
	private static final String MAP_POINT_KEY = "map_point";

	/**
	 * Index passed with every fired change event. The missing-colour handlers treat a value of -1
	 * or less as "no plot" and fire a setting-changed event instead.
	 */
	private int plotIndex;
	private ChartPlotConfiguration plotConfig;
	private ChartPlotStyleConfiguration styleConfig;

	/**
	 * Creates the panel. Will be used to fill the tab for styling of the plot configuration popup.
	 *
	 * @param plotIndex
	 *            the index of the plot to configure
	 * @param plotConfig
	 *            the configuration of the plot
	 * @param styleConfig
	 *            the style configuration to configure
	 * @param provider
	 *            the configuration provider
	 * @param eventDistributor
	 *            the global chart event distributor
	 * @param availablePlotTypes
	 *            the plot types that are available
	 */
	public PlotStyleConfigurationPanel(final int plotIndex, final ChartPlotConfiguration plotConfig,
                                       final ChartPlotStyleConfiguration styleConfig, final ChartConfigurationProvider provider,
                                       final ChartConfigurationEventDistributor eventDistributor, final List<String> availablePlotTypes) {
		// initGUI also reads eventDistributor, provider and availablePlotTypes, none of which this
		// class declares, so the super call has to make them available first.
		super(provider, eventDistributor, availablePlotTypes);
		// Only styleConfig is checked, but initGUI calls getPlotType on plotConfig, so plotConfig
		// must be non-null as well.
		if (styleConfig == null) {
			throw new IllegalArgumentException("styleConfig must not be null!");
		}
		this.plotIndex = plotIndex;
		this.plotConfig = plotConfig;
		this.styleConfig = styleConfig;
		// Must run after the three assignments above, because both the initial control values and
		// the listeners read these fields.
		initGUI();
	}

	/**
	 * Initializes the panel
	 */
	private void initGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every row; each later row overwrites only the
		// settings it needs. Because gridy is incremented before the first add, row 0 stays empty.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 3, 5, 3);

		gbc.gridy++;
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.colors.label")), gbc);

		// color slider based on the set colors, default colors as fallback
		gbc.gridy++;
		// Kept as an array so it can serve both as the fallback list below and as the comparison
		// target in the change listener.
		String[] defaultColors = ChartConfigUtilities.INSTANCE.getDefaultColors().toArray(new String[0]);
		// Uses the stored colours, or the defaults when none are stored, and turns each colour
		// string into a ColorPoint at position 0.0. For example, with no stored colours and three
		// defaults, the slider starts with three points.
		List<ColorPoint> distinctColorPointList = Arrays
				.stream(
						Optional.ofNullable(styleConfig.getColors()).orElse(
								defaultColors))
				.map(s -> new ColorPoint(0.0, ChartConfigGUIUtilities.INSTANCE.convertStringToColor(s)))
				.collect(Collectors.toList());
		DistinctColorSlider distinctColorSlider = new DistinctColorSlider(distinctColorPointList, 0, 20);
		distinctColorSlider.setOpaque(false);
		// Rebuilds the full list of colour strings from the slider's points on every change,
		// rather than tracking which single point changed.
		distinctColorSlider.addChangeListener(e -> {
			List<String> colorList = new ArrayList<>();
			for (ColorPoint point : distinctColorSlider.getColorPoints()) {
				colorList.add(ChartConfigGUIUtilities.INSTANCE.convertColorToString(point.getColor()));
			}
			// Removing every point clears the stored colours back to null. An event fires only if
			// colours had been stored before.
			if (colorList.isEmpty() && styleConfig.getColors() != null) {
				styleConfig.setColors(null);
				eventDistributor.firePlotChangedEvent(plotIndex);
			} else {
				String[] colors = colorList.toArray(new String[0]);
				// Stores the colours only when they differ from the current value and are not
				// exactly the defaults. For example, if the config holds null and the slider still
				// shows the defaults unchanged, nothing is stored and the config stays null.
				if (!Arrays.equals(colors, styleConfig.getColors()) && !Arrays.equals(colors, defaultColors)) {
					styleConfig.setColors(colors);
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			}
		});
		add(distinctColorSlider, gbc);

		// show missing color options if plot is a heatmap or a map
		PlotProvider plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry()
				.getPlotProvider(plotConfig.getPlotType());
		// getPlotProvider can return null for a type, so isMap is only asked when a provider
		// exists. Heatmaps are recognised by substring, independently of the provider.
		if (plotConfig.getPlotType().contains(HEATMAP_KEY) || (plotProvider != null && plotProvider.isMap())) {
			gbc.gridy++;
			// Splits the row into two cells: the colour button in column 0 and the reset label in
			// column 1.
			gbc.gridwidth = 1;
			JLabel deleteLabel = new JLabel();
			JButton colorButton = new JButton();
			colorButton.setAction(new ResourceAction("persistent_charts.configuration.plot.style.missing_color") {

				@Override
				public void loggedActionPerformed(final ActionEvent e) {
					// Opens the chooser on the currently stored missing colour, converted from its
					// string form.
					Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getMissingColor());
					// let the user choose a color
					final Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
					if (selectedColor == null) {
						// user cancelled dialog
						return;
					}
					// update property only if the user has chosen another color
					final String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
					// The icon is refreshed even when the same colour is picked again. The string
					// comparison below decides whether the config changes and an event fires.
					colorButton.setIcon(new ColorIcon(selectedColor));
					if (!Objects.equals(styleConfig.getMissingColor(), colorString)) {
						deleteLabel.setEnabled(true);
						styleConfig.setMissingColor(colorString);
						// With a valid plot index the edit counts as a plot change; otherwise a
						// general setting change is fired.
						if (plotIndex > -1) {
							eventDistributor.firePlotChangedEvent(plotIndex);
						} else {
							eventDistributor.fireSettingChangedEvent();
						}
					}
				}
			});
			// Shows the stored colour on the button from the start, before any user interaction.
			Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getMissingColor());
			colorButton.setIcon(new ColorIcon(color));
			add(colorButton, gbc);
			gbc.gridx = 1;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			// The reset label starts enabled only when a missing colour is stored. Choosing a
			// colour enables it, and resetting disables it again.
			deleteLabel.setEnabled(styleConfig.getMissingColor() != null);
			deleteLabel.setIcon(RESET_COLOR_ICON);
			deleteLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.style.reset_color.tip"));
			deleteLabel.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(final MouseEvent e) {
					// Guards the handler so a click does nothing while no missing colour is
					// stored.
					if (!deleteLabel.isEnabled()) {
						return;
					}
					// Clears the stored colour to null and keeps the reset label disabled until a
					// colour is chosen again.
					colorButton.setIcon(new ColorIcon(null)); // Set color to auto
					deleteLabel.setEnabled(false);
					styleConfig.setMissingColor(null);
					if (plotIndex > -1) {
						eventDistributor.firePlotChangedEvent(plotIndex);
					} else {
						eventDistributor.fireSettingChangedEvent();
					}
				}

				@Override
				public void mouseEntered(final MouseEvent e) {
					// Swaps between the normal and hovered reset icons as the mouse enters and
					// leaves the label.
					deleteLabel.setIcon(RESET_COLOR_ICON_HOVERED);
				}

				@Override
				public void mouseExited(final MouseEvent e) {
					deleteLabel.setIcon(RESET_COLOR_ICON);
				}
			});
			add(deleteLabel, gbc);
		}

		// Restores the full-width, stretching defaults, which the missing-colour row may have
		// changed to a single column in column 1.
		gbc.gridx = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridy++;
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.line_type.label")), gbc);

		gbc.gridy++;
		JComboBox<LineType> lineTypeComboBox = new JComboBox<>(LineType.values());
		lineTypeComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.line_type.tip"));
		lineTypeComboBox
				.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.line_type.name"));
		// The initial selection is set before the listener is attached, so it does not fire a
		// change event.
		lineTypeComboBox.setSelectedItem(styleConfig.getLineType());
		lineTypeComboBox.addItemListener(e -> {
			// A selection change also delivers a DESELECTED event for the previous item. Ignoring
			// it keeps this to one config write and one event per change.
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			styleConfig.setLineType((LineType) e.getItem());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(lineTypeComboBox, gbc);

		// Map plots edit the border width on the chart-wide map configuration from the provider
		// instead of the plot's line width. The change is still announced as a plot change for
		// plotIndex.
		if (plotProvider != null && plotProvider.isMap()) {
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.border_width.label")), gbc);
			gbc.gridx = 1;
			ChartMapConfiguration mapConfig = provider.getConfiguration().getMapConfiguration();
			// SpinnerNumberModel rejects a start value outside its range with
			// IllegalArgumentException, so the stored width must lie between 0 and 10. The spinner
			// steps by 0.1.
			JSpinner borderWidthSpinner = new JSpinner(
					new SpinnerNumberModel(mapConfig.getBorderWidth(), 0, 10, 0.1));
			borderWidthSpinner.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.border_width.tip"));
			borderWidthSpinner.addChangeListener(e -> {
				double value = ((Number) borderWidthSpinner.getValue()).doubleValue();
				// Compares against the stored value so that a spinner event which leaves the value
				// unchanged fires no event. The comparison is exact on doubles.
				if (mapConfig.getBorderWidth() != value) {
					mapConfig.setBorderWidth(value);
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			});
			add(borderWidthSpinner, gbc);
		} else {
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.line_width.label")), gbc);
			gbc.gridx = 1;
			JSpinner lineWidthSpinner = new JSpinner(
					new SpinnerNumberModel(styleConfig.getLineWidth(), 0, 10, 0.1));
			lineWidthSpinner.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.line_width.tip"));
			lineWidthSpinner.addChangeListener(e -> {
				double value = ((Number) lineWidthSpinner.getValue()).doubleValue();
				if (styleConfig.getLineWidth() != value) {
					styleConfig.setLineWidth(value);
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			});
			add(lineWidthSpinner, gbc);
		}

		// Because these keys are matched by substring, any plot type name that contains "area"
		// also gets this row.
		if (plotConfig.getPlotType().contains(AREA_KEY) || plotConfig.getPlotType().contains(BELL_KEY) || plotConfig
				.getPlotType().contains(STREAM_KEY)) {
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.area_fill_opacity.label")), gbc);
			gbc.gridx = 1;
			JSpinner areaFillOpacitySpinner = new JSpinner(
					new SpinnerNumberModel(styleConfig.getAreaFillOpacity(), 0, 1, 0.1));
			areaFillOpacitySpinner.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.area_fill_opacity.tip"));
			areaFillOpacitySpinner.addChangeListener(e -> {
				double value = ((Number) areaFillOpacitySpinner.getValue()).doubleValue();
				if (styleConfig.getAreaFillOpacity() != value) {
					styleConfig.setAreaFillOpacity(value);
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			});
			add(areaFillOpacitySpinner, gbc);
		}

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.marker_shape.label")), gbc);

		gbc.gridy++;
		JComboBox<MarkerShape> markerShapeComboBox = new JComboBox<>(MarkerShape.values());
		markerShapeComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.marker_shape.tip"));
		markerShapeComboBox
				.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.marker_shape.name"));
		// As with the line type, the selection is set before the listener exists, so setting it
		// fires nothing.
		markerShapeComboBox.setSelectedItem(styleConfig.getMarkerShape());
		markerShapeComboBox.addItemListener(e -> {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			styleConfig.setMarkerShape((MarkerShape) e.getItem());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(markerShapeComboBox, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.marker_size.label")), gbc);
		gbc.gridx = 1;
		JSpinner markerSizeSpinner = new JSpinner(
				new SpinnerNumberModel(styleConfig.getMarkerSize(), 0, 10, 0.1));
		markerSizeSpinner.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.marker_size.tip"));
		markerSizeSpinner.addChangeListener(e -> {
			double value = ((Number) markerSizeSpinner.getValue()).doubleValue();
			if (styleConfig.getMarkerSize() != value) {
				styleConfig.setMarkerSize(value);
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		});
		add(markerSizeSpinner, gbc);

		// && binds tighter than ||, so the row appears for a packed bubble plot, for a scatter
		// plot whose bubble_size additional column is set, or for a map point plot. A scatter plot
		// without that column gets no row.
		if (plotConfig.getPlotType().equals(PACKED_BUBBLE_KEY) || plotConfig.getPlotType().equals(SCATTER_KEY) && ChartConfigUtilities.INSTANCE
				.isValueSet(plotConfig.getAdditionalColumns().get("bubble_size"))
				|| plotConfig.getPlotType().equals(MAP_POINT_KEY)) {
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.style.marker_fill_opacity.label")), gbc);
			gbc.gridx = 1;
			JSpinner markerFillOpacitySpinner = new JSpinner(
					new SpinnerNumberModel(styleConfig.getMarkerFillOpacity(), 0, 1, 0.1));
			markerFillOpacitySpinner.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.marker_fill_opacity.tip"));
			markerFillOpacitySpinner.addChangeListener(e -> {
				double value = ((Number) markerFillOpacitySpinner.getValue()).doubleValue();
				if (styleConfig.getMarkerFillOpacity() != value) {
					styleConfig.setMarkerFillOpacity(value);
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			});
			add(markerFillOpacitySpinner, gbc);
		}

		gbc.gridx = 0;
		gbc.gridy++;
		// Removes the row spacing for the checkbox and button rows that follow.
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JCheckBox markersEnabledBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.plot.style.markers_enabled.label"));
		markersEnabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.markers_enabled.tip"));
		markersEnabledBox.setSelected(styleConfig.isMarkersEnabled());
		// setSelected above fires no action event, so only user clicks reach this listener. Each
		// click writes the value and fires an event without comparing to the old value.
		markersEnabledBox.addActionListener(e -> {
			styleConfig.setMarkersEnabled(markersEnabledBox.isSelected());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(markersEnabledBox, gbc);

		gbc.gridy++;
		JCheckBox showInLegendBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.plot.style.show_in_legend.label"));
		showInLegendBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.show_in_legend.tip"));
		showInLegendBox.setSelected(styleConfig.isShowInLegend());
		showInLegendBox.addActionListener(e -> {
			styleConfig.setShowInLegend(showInLegendBox.isSelected());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(showInLegendBox, gbc);

		gbc.gridy++;
		JCheckBox interactiveBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.plot.style.interactive.label"));
		interactiveBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.interactive.tip"));
		interactiveBox.setSelected(styleConfig.isInteractive());
		interactiveBox.addActionListener(e -> {
			styleConfig.setInteractive(interactiveBox.isSelected());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(interactiveBox, gbc);

		gbc.gridy++;
		JCheckBox visibleBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.plot.style.visible.label"));
		visibleBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.style.visible.tip"));
		visibleBox.setSelected(styleConfig.isVisible());
		visibleBox.addActionListener(e -> {
			styleConfig.setVisible(visibleBox.isSelected());
			eventDistributor.firePlotChangedEvent(plotIndex);
		});
		add(visibleBox, gbc);

		gbc.gridy++;
		// The nested panel is built now, not when the popup opens. It shares the plot index and
		// edits the data label configuration held inside styleConfig.
		JToggleButton dataLabelConfigButton = new JToggleButton(new PopupAction(true,
				"persistent_charts.configuration.plot.style.plot_labels",
				new PlotLabelStyleConfigurationPanel(plotIndex, styleConfig.getDataLabelConfiguration(), provider,
						eventDistributor, availablePlotTypes),
				PopupAction.PopupPosition.HORIZONTAL));
		dataLabelConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(dataLabelConfigButton, gbc);

		gbc.gridy++;
		// Adds a 3-pixel gap above the tooltip button to separate it from the data label button.
		gbc.insets = new Insets(3, 0, 0, 0);
		// The tooltip panel edits the tooltip configuration from plotConfig, not from styleConfig.
		JToggleButton tooltipConfigButton = new JToggleButton(new PopupAction(true,
				"persistent_charts.configuration.plot.tooltip",
				new PlotTooltipConfigurationPanel(plotIndex, plotConfig.getTooltipConfiguration(), provider,
						eventDistributor, availablePlotTypes),
				PopupAction.PopupPosition.HORIZONTAL));
		tooltipConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		add(tooltipConfigButton, gbc);

	}

}
