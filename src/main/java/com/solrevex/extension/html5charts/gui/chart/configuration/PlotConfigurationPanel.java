/*
 * Builds the Swing form for one plot of a chart configuration, stacking rows with one shared
 * GridBagConstraints whose gridy is advanced before each row is added. Every widget writes
 * straight into the plot's ChartPlotConfiguration (or into the chart-wide x-axis or map settings)
 * and then notifies the event distributor: a plot-changed event when the form can stay as it is, a
 * configuration-changed event when the set of widgets may have to be rebuilt. Which rows appear
 * depends on the PlotProvider looked up by the plot type. If no provider is registered, only the
 * plot-type switcher is shown. Provider-declared extra settings are dispatched by their concrete
 * type to column, integer, selection, boolean, range or plain-text widgets, and two column-vector
 * builders decide which data columns each selector offers.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartAxisConfiguration;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.DataType;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderBooleanConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderColumnConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderIntegerConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderRangeConfiguration;
import com.solrevex.charts.plot.provider.configuration.impl.ProviderSelectionConfiguration;
import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.external.alphanum.AlphanumComparator;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.gui.properties.AttributesPropertyDialog;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.TextFieldWithAction;
import com.solrevex.operator.ports.metadata.DummyMetaData;
import com.solrevex.parameter.ParameterTypeAttributes;
import com.solrevex.parameter.StaticMetaDataProvider;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.container.Pair;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Plot-specific configuration panel.
 */
public class PlotConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Case-insensitive alphanumeric ordering, used only when the provider-based createColumnVector
	 * is asked to sort.
	 */
	private static final Comparator<String> COLUMN_COMPARATOR = new AlphanumComparator(AlphanumComparator.AlphanumCaseSensitivity.INSENSITIVE);

	/**
	 * Downward-pointing triangle 10 px wide and 7 px tall, with points (0,13), (5,20) and (10,13),
	 * painted on the plot-type button so that it looks like a combo box.
	 */
	private static final Polygon COMBOBOX_ARROW = new Polygon(new int[]{0, 5, 10}, new int[]{13, 20, 13}, 3);

	/**
	 * Distance from the panel's right edge to the triangle's left corner; with the 10 px width the
	 * triangle ends 13 px before that edge.
	 */
	private static final int COMBOBOX_ARROW_OFFSET = 23;

	/**
	 * Position of plotConfig in the chart's plot list, computed once in the constructor and passed
	 * with every event this panel fires; indexOf yields -1 if the list does not contain
	 * plotConfig.
	 */
	private int plotIndex;

	private ChartPlotConfiguration plotConfig;

	/**
	 * Null when the registry has no provider for the plot type; initGUI then stops after the
	 * plot-type row.
	 */
	private PlotProvider plotProvider;

	/**
	 * Creates a new plot configuration panel for the given plot config.
	 *
	 * @param plotConfig    the config for the plot that can be configured
	 * @param provider      the provider that provides the configuration
	 * @param availablePlotTypes the plot types that are available for these charts
	 */
	public PlotConfigurationPanel(final ChartPlotConfiguration plotConfig, final ChartConfigurationProvider provider,
								  final ChartConfigurationEventDistributor eventDistributor, final List<String> availablePlotTypes) {
		// Java requires the super call first, so the null check can only follow it.
		super(provider, eventDistributor, availablePlotTypes);

		if (plotConfig == null) {
			throw new IllegalArgumentException("plotConfig must not be null!");
		}
		this.plotConfig = plotConfig;
		// Computed once and never refreshed, so later reordering of the plot list is not reflected
		// in the indices this panel reports.
		this.plotIndex = provider.getConfiguration().getPlotConfigurations().indexOf(plotConfig);
		// The result may be null; initGUI checks for that before it uses any provider-dependent
		// feature.
		this.plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
		// Runs last because the GUI reads plotConfig, plotIndex and plotProvider.
		initGUI();
	}

	/**
	 * Rows are added strictly top to bottom, and each block increments gridy before adding, so the
	 * first row sits at gridy 1. The order of the blocks below is the visual order of the form.
	 */
	private void initGUI() {
		ChartConfiguration config = provider.getConfiguration();

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 3, 5, 3);

		List<String> plotTypes;
		// With several plots and a registered provider, only types combinable with this plot's
		// chart type are offered. Otherwise the plot may switch to any available type.
		if (config.getPlotConfigurations().size() > 1 && plotProvider != null) {
			// Copied into a fresh list so the panel owns the list it hands to the selection popup.
			plotTypes = new ArrayList<>(PlotConfigUtilities.INSTANCE.getCombinablePlotTypes(plotProvider.getChartType(), availablePlotTypes));
		} else {
			plotTypes = new ArrayList<>(availablePlotTypes);
		}

		// show plot switching button if other plots are possible
		if (!plotTypes.isEmpty()) {
			// Only shown if at least one type can be offered; with several plots and no combinable
			// types the switcher is hidden.
			gbc.gridy++;
			JLabel label = new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.type.label"));
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			this.add(label, gbc);

			gbc.gridy++;
			gbc.insets = new Insets(0, 3, 10, 3);
			// The button opens PlotTypeSelectionPanel in a horizontal popup, and paintComponent is
			// overridden to draw the combo-box arrow over the normal button painting.
			JToggleButton plotSelButton = new JToggleButton(new PopupAction(false,
					"persistent_charts.configuration.plot.type",
					new PlotTypeSelectionPanel(plotConfig, provider, eventDistributor, plotTypes),
					PopupAction.PopupPosition.HORIZONTAL)) {

				@Override
				public void paintComponent(final Graphics g) {
					super.paintComponent(g);

					// render arrow on the right
					Graphics2D g2 = (Graphics2D) g.create();
					// Drawing happens on a copy of the Graphics made just above, so the
					// antialiasing hint, colour and translation do not leak into later painting;
					// dispose releases the copy.
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2.setColor(Colors.COMBOBOX_ARROW);
					// The x position is taken from the enclosing panel's width, so the arrow
					// follows the panel's right edge when the panel is resized.
					g2.translate(PlotConfigurationPanel.this.getWidth() - COMBOBOX_ARROW_OFFSET, 0);
					g2.fill(COMBOBOX_ARROW);
					g2.dispose();
				}
			};
			plotSelButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			// The label and icon keys use the lowercased plot type, so every plot type needs
			// matching name and icon entries in the I18N bundle.
			plotSelButton.setText(I18N
					.getGUILabel("persistent_charts.configuration.plot.name." + plotConfig.getPlotType().toLowerCase()));
			plotSelButton.setIcon(SwingTools
					.createIcon("24/" + I18N.getGUILabel("persistent_charts.configuration.plot.icon." + plotConfig.getPlotType().toLowerCase())));
			plotSelButton.setHorizontalAlignment(SwingConstants.LEFT);
			plotSelButton.putClientProperty("button_highlight_white", true);
			this.add(plotSelButton, gbc);
		}

		// Everything below depends on provider capabilities, so without a provider the form ends
		// here.
		if (plotProvider == null) {
			return;
		}

		// Restores the normal 5 px bottom gap after the plot-type button's 10 px gap.
		gbc.insets = new Insets(0, 3, 5, 3);
		// x axis column (if available)
		boolean isXColumnSupported = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType())
				.supportsXAxisColumn(plotConfig);
		// The x-axis column belongs to the whole chart, not to this plot, but the row is only
		// shown when this plot's provider supports an x-axis column.
		if (isXColumnSupported) {
			gbc.gridy++;
			JLabel labelXAxisColumn = new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.x_axis_column.label"));
			labelXAxisColumn.setFont(labelXAxisColumn.getFont().deriveFont(Font.BOLD));
			this.add(labelXAxisColumn, gbc);

			gbc.gridy++;

			// No provider is passed, so every data column is offered regardless of type, sorted
			// with COLUMN_COMPARATOR; "-" is put first as the entry for no column.
			Vector<String> columns = this.createColumnVector(provider.getData(), null, true);
			columns.add(0, "-");
			// Choosing a column sets the chart-wide x-axis column and makes it this plot's only
			// group-by column; "-" clears both. Only this plot's group-by columns are changed,
			// even though other plots share the axis.
			JComboBox<String> categoryColumnComboBox = ChartConfigGUIUtilities.INSTANCE.createSelectorComboBox(columns,
					config.getXAxisConfiguration().getColumn(), true, true, e -> {
				// Changing the selection also delivers a DESELECTED event for the old item; only
				// SELECTED is handled, so each change is processed once.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				String name = String.valueOf(e.getItem());
				if ("-".equals(name)) {
					config.getXAxisConfiguration().setColumn(null);
					plotConfig.getAggregationConfiguration().setGroupByColumns(Collections.emptyList());
				} else {
					config.getXAxisConfiguration().setColumn(name);
					plotConfig.getAggregationConfiguration().setGroupByColumns(Collections.singletonList(name));
				}
				// Collects every plot whose provider supports an x-axis column, because they all
				// read the shared column. Example: with three plots where plots 0 and 2 qualify,
				// the event is fired with {0, 2}.
				List<Integer> affectedPlotsIndices = new ArrayList<>();
				for (int index = 0; index < provider.getConfiguration().getPlotConfigurations().size(); index++) {
					ChartPlotConfiguration plotConf = provider.getConfiguration().getPlotConfigurations().get(index);
					PlotProvider plotConfProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConf.getPlotType());
					if (plotConfProvider != null && plotConfProvider.supportsXAxisColumn(plotConf)) {
						affectedPlotsIndices.add(index);
					}
				}
				eventDistributor.fireConfigurationChangedEvent(affectedPlotsIndices.stream().mapToInt(i -> i).toArray());
			}, "gui.label.persistent_charts.configuration.plot.x_axis_column");
			categoryColumnComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createChartDataColumnRenderer(provider));
			this.add(categoryColumnComboBox, gbc);
		}

		// The map row appears only when the chart configuration requires a map, regardless of this
		// plot's own type.
		boolean isMap = PlotConfigUtilities.INSTANCE.isMapRequired(config);
		if (isMap) {
			gbc.gridy++;
			JLabel mapLabel = new JLabel(I18N.getGUILabel("persistent_charts.configuration.map.map.label"));
			mapLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			mapLabel.setFont(mapLabel.getFont().deriveFont(Font.BOLD));
			this.add(mapLabel, gbc);

			gbc.gridy++;
			// Prevent map category keys from being selected
			JComboBox<String> mapComboBox = new JComboBox<String>(ChartConfigGUIUtilities.INSTANCE.getMapSelectorKeys()) {
				// Null and any key starting with "category_" are rejected here, so those entries
				// stay visible in the list but can never become the selection.
				@Override
				public void setSelectedItem(Object item) {
					if (item == null || String.valueOf(item).startsWith("category_")) {
						return;
					}
					super.setSelectedItem(item);
				}
			};
			mapComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.map.map.tip"));
			mapComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createMapListRenderer("persistent_charts.configuration.map.map.name"));
			// If the stored map key is null or a category key, the override ignores the call and
			// the box keeps the selection its model started with.
			mapComboBox.setSelectedItem(config.getMapConfiguration().getMapKey());
			// The listener is attached after the stored value is restored, so that restore does
			// not fire an event.
			mapComboBox.addItemListener(e -> {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				config.getMapConfiguration().setMapKey(String.valueOf(e.getItem()));
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			});
			this.add(mapComboBox, gbc);
		}

		// plot column selection
		gbc.gridy++;
		// Only the size is needed here, so the list is built unsorted; it counts the columns this
		// provider accepts under the current aggregation settings.
		int suitableColumnCount = this.createColumnVector(provider.getData(), plotProvider, false).size();
		// The multi-column button is used when the provider allows more than one column and more
		// than one column fits. The single dropdown is used when exactly one is allowed, or when
		// several are allowed but at most one fits (e.g. a maximum of 3 with 1 suitable column). A
		// maximum of 0 or less adds no column row.
		if (plotProvider.getMaxNumberOfColumns(plotConfig) > 1 && suitableColumnCount > 1) {
			// multi column selection button
			JLabel labelColumns = new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.columns.label"));
			labelColumns.setFont(labelColumns.getFont().deriveFont(Font.BOLD));
			this.add(labelColumns, gbc);

			gbc.gridy++;
			addMultiColumnSelection(gbc);
		} else if (plotProvider.getMaxNumberOfColumns(plotConfig) == 1
				|| plotProvider.getMaxNumberOfColumns(plotConfig) > 0 && suitableColumnCount <= 1) {
			// single column selection button
			JLabel labelColumn = new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.column.label"));
			labelColumn.setFont(labelColumn.getFont().deriveFont(Font.BOLD));
			this.add(labelColumn, gbc);

			gbc.gridy++;
			addSingleColumnSelection(gbc);
		}

		// aggregation settings
		if (plotProvider.getAggregationSupport() != AggregationSupport.NONE) {
			gbc.gridy++;
			gbc.insets = new Insets(5, 3, 5, 3);
			this.add(new PlotAggregationConfigurationPanel(plotIndex, plotConfig.getAggregationConfiguration(),
					plotProvider.getAggregationSupport(), plotProvider.isAggregationSortingSupported(), provider, eventDistributor, availablePlotTypes), gbc);
		}
		// Restores the standard insets after the aggregation panel's 5 px top gap, for the rows
		// that follow.
		gbc.insets = new Insets(0, 3, 5, 3);

		// add additional configurations
		for (ProviderConfiguration providerConfig : plotProvider.getAdditionalConfigurations(plotConfig)) {
			// Each extra setting adds its rows in the order the provider returns them.
			addProviderConfigurationUI(providerConfig, gbc);
		}

		// stacking type selection
		if (plotProvider.isStackingSupported()) {
			gbc.gridy++;

			this.add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.stacking_type.label")), gbc);

			gbc.gridy++;
			JComboBox<ChartPlotConfiguration.StackingType> stackingComboBox = new JComboBox<>(ChartPlotConfiguration.StackingType.values());
			stackingComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.stacking_type.tip"));
			stackingComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.plot.stacking_type.name"));
			// Current value is restored before the listener exists, so building the panel fires
			// nothing.
			stackingComboBox.setSelectedItem(plotConfig.getStackingType());
			stackingComboBox.addItemListener(e -> {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				plotConfig.setStackingType((ChartPlotConfiguration.StackingType) e.getItem());
				// Changing the stacking type keeps the form's structure, so only a plot-changed
				// event is sent.
				eventDistributor.firePlotChangedEvent(plotIndex);
			});
			this.add(stackingComboBox, gbc);
		}

		gbc.gridy++;
		gbc.insets = new Insets(5, 3, 5, 3);
		// The style editor opens in a popup on demand; PopupAction with true presumably differs
		// from the plot-type button's false, but the panel itself is built here eagerly with this
		// plot's style configuration.
		JToggleButton styleConfigButton = new JToggleButton(new PopupAction(true,
				"persistent_charts.configuration.plot.style",
				new PlotStyleConfigurationPanel(config.getPlotConfigurations().indexOf(plotConfig), plotConfig,
						plotConfig.getStyleConfiguration(), provider, eventDistributor, availablePlotTypes), PopupAction.PopupPosition.HORIZONTAL));

		styleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
		this.add(styleConfigButton, gbc);

		// Collects the IDs of all y-axes in configuration order. The binding selector only appears
		// when there is more than one axis, so with a single axis the plot keeps whatever ID it
		// already has.
		Vector<String> availableYAxisIDs = config.getYAxisConfigurations().stream().map(ChartAxisConfiguration::getId).collect(Collectors.toCollection(Vector::new));
		if (availableYAxisIDs.size() > 1) {
			gbc.gridy++;
			gbc.insets = new Insets(5, 3, 0, 3);
			this.add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.plot.y_axis_binding.label")), gbc);

			gbc.gridy++;
			gbc.insets = new Insets(5, 3, 5, 3);

			JComboBox<String> yAxisSelector = new JComboBox<>(availableYAxisIDs);
			yAxisSelector.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.y_axis_binding.tip"));
			// If the stored ID is not among the axes, an uneditable JComboBox leaves its current
			// selection unchanged.
			yAxisSelector.setSelectedItem(plotConfig.getYAxisId());
			yAxisSelector.addItemListener(e -> {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				plotConfig.setYAxisId(String.valueOf(e.getItem()));
				eventDistributor.firePlotChangedEvent(plotIndex);
			});
			this.add(yAxisSelector, gbc);
		}
	}

	/**
	 * Setups the column selection box to select a single column
	 */
	private void addSingleColumnSelection(final GridBagConstraints gbc) {
		// Offers only columns the provider accepts, sorted, with "-" first to mean no column.
		Vector<String> columns = this.createColumnVector(provider.getData(), plotProvider, true);
		columns.add(0, "-");
		// Only the first stored column is shown as the selection. Picking an entry replaces the
		// whole list with that one column, or with an empty list for "-".
		String colName = plotConfig.getColumns().isEmpty() ? null : plotConfig.getColumns().get(0);
		JComboBox<String> plotColumnComboBox = ChartConfigGUIUtilities.INSTANCE.createSelectorComboBox(columns,
				colName, true, true,
				e -> {
					if (e.getStateChange() != ItemEvent.SELECTED) {
						return;
					}

					String name = String.valueOf(e.getItem());
					if ("-".equals(name)) {
						plotConfig.setColumns(new ArrayList<>());
					} else {
						plotConfig.setColumns(Arrays.asList(name));
					}
					eventDistributor.firePlotChangedEvent(plotIndex);
				}, "gui.label.persistent_charts.configuration.plot.column");
		plotColumnComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createChartDataColumnRenderer(provider));
		this.add(plotColumnComboBox, gbc);
	}

	/**
	 * Setups the column selection box as a multi-column selection
	 */
	private void addMultiColumnSelection(final GridBagConstraints gbc) {
		// The button shows the current column list, and each click opens a dialog to edit it.
		JButton columnsButton = new JButton();
		columnsButton.setHorizontalAlignment(SwingConstants.LEFT);
		updateColumnsButtonText(columnsButton);
		columnsButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot.columns.tip"));

		// The supported types are converted once when the panel is built, and the listener reuses
		// the resulting array for every dialog.
		Collection<DataType> supportedDataTypes = plotProvider.getSupportedDataTypes();
		int[] supportedValueTypes = convertSupportedValueTypesToArray(supportedDataTypes);
		columnsButton.addActionListener(e -> {
			ChartData data = provider.getData();
			// Without data there is nothing to choose from, so the click does nothing.
			if (data == null) {
				return;
			}

			// custom parameter type to use special sorting
			ParameterTypeAttributes parameterTypeAttributes = new ParameterTypeAttributes("", "",
					new StaticMetaDataProvider(new DummyMetaData()), true, supportedValueTypes) {
				@Override
				public Vector<Pair<String, Integer>> getAttributeNamesAndTypes(final boolean sortAttributes) {
					Vector<String> attributeVector = PlotConfigurationPanel.this.createColumnVector(data, plotProvider, sortAttributes);
					if (sortAttributes) {
						ChartConfigGUIUtilities.INSTANCE.sortColumns(attributeVector);
					}
					// Each name comes from data.getAllColumns, so looking it up by name in the
					// same data finds its column.
					return attributeVector.stream().map(s -> new Pair<>(s, PlotConfigurationPanel.this.convertColumnTypeToValueType(data.getColumn(s))))
							.collect(Collectors.toCollection(Vector::new));
				}
			};

			// The plot's current columns are passed in as the preselection.
			AttributesPropertyDialog dialog = new AttributesPropertyDialog(parameterTypeAttributes, plotConfig.getColumns(), false);
			dialog.setVisible(true);

			// The result is read after setVisible returns; a cancelled dialog leaves the
			// configuration and button text untouched.
			if (dialog.isOk()) {
				// The selected names are copied into a new list, so the plot does not share the
				// dialog's collection.
				plotConfig.setColumns(new ArrayList<>(dialog.getSelectedAttributeNames()));

				updateColumnsButtonText(columnsButton);

				// inform listeners
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		});
		this.add(columnsButton, gbc);
	}

	/**
	 * Setups the ui for the provider configuration
	 */
	private void addProviderConfigurationUI(final ProviderConfiguration providerConfig, final GridBagConstraints gbc) {
		// The first matching type check wins; any configuration that is not one of the five known
		// types falls back to a plain text field.
		if (providerConfig instanceof ProviderColumnConfiguration) {
			addColumnUI((ProviderColumnConfiguration) providerConfig, gbc);
		} else if (providerConfig instanceof ProviderIntegerConfiguration) {
			addIntegerUI((ProviderIntegerConfiguration) providerConfig, gbc);
		} else if (providerConfig instanceof ProviderSelectionConfiguration) {
			addSelectionUI((ProviderSelectionConfiguration) providerConfig, gbc);
		} else if (providerConfig instanceof ProviderBooleanConfiguration) {
			addBooleanUI((ProviderBooleanConfiguration) providerConfig, gbc);
		} else if (providerConfig instanceof ProviderRangeConfiguration) {
			addRangeUI((ProviderRangeConfiguration) providerConfig, gbc);
		} else {
			addGenericUI(providerConfig, gbc);
		}
	}

	/**
	 * Setups the ui for the column configuration
	 */
	private void addColumnUI(final ProviderColumnConfiguration providerConfig, final GridBagConstraints gbc) {
		String key = providerConfig.getKey();
		gbc.gridy++;
		JLabel labelAdd = new JLabel(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".label"));
		// Required settings are shown in bold; the value is not otherwise enforced here.
		if (providerConfig.isRequired()) {
			labelAdd.setFont(labelAdd.getFont().deriveFont(Font.BOLD));
		}
		this.add(labelAdd, gbc);

		gbc.gridy++;
		// Uses the overload filtered by this extra setting's own supported types, not by the plot
		// provider's.
		Vector<String> columnNames = createColumnVector(providerConfig);
		columnNames.add(0, "-");
		// Preselects the column stored under this key, which is null if the key has never been
		// set.
		JComboBox<String> extraColumnComboBox = ChartConfigGUIUtilities.INSTANCE.createSelectorComboBox(columnNames,
				plotConfig.getAdditionalColumns().get(key), true, true,
				e -> {
					if (e.getStateChange() != ItemEvent.SELECTED) {
						return;
					}

					String name = String.valueOf(e.getItem());
					Map<String, String> additionalColumns = plotConfig.getAdditionalColumns();
					if ("-".equals(name)) {
						// "-" stores null under the key instead of removing it, so the key stays
						// present in the map.
						additionalColumns.put(key, null);
					} else {
						additionalColumns.put(key, name);
					}

					// The maximum column count is read before and after storing the new map. If it
					// moves to or from exactly 1, the panel must switch between the single
					// dropdown and the multi-column button built in initGUI, so a
					// configuration-changed event is fired instead of a plot-changed one.
					int previousNumberOfColumns = plotProvider.getMaxNumberOfColumns(plotConfig);
					plotConfig.setAdditionalColumns(additionalColumns);
					int newNumberOfColumns = plotProvider.getMaxNumberOfColumns(plotConfig);

					if (previousNumberOfColumns == 1 && newNumberOfColumns != 1) {
						eventDistributor.fireConfigurationChangedEvent(plotIndex);
					} else if (previousNumberOfColumns != 1 && newNumberOfColumns == 1) {
						eventDistributor.fireConfigurationChangedEvent(plotIndex);
					} else {
						// If the maximum column count did not cross 1, the setting's own
						// structural-change flag decides which event is sent.
						if (providerConfig.canCauseStructuralChange()) {
							eventDistributor.fireConfigurationChangedEvent(plotIndex);
						} else {
							eventDistributor.firePlotChangedEvent(plotIndex);
						}
					}
				}, "gui.label.persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration."
						+ key);
		extraColumnComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createChartDataColumnRenderer(provider));
		this.add(extraColumnComboBox, gbc);
	}

	/**
	 * Setups the ui for the integer configuration
	 */
	private void addIntegerUI(final ProviderIntegerConfiguration providerConfig, final GridBagConstraints gbc) {
		String key = providerConfig.getKey();
		gbc.gridy++;
		JLabel labelField = new JLabel(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".label"));
		if (providerConfig.isRequired()) {
			labelField.setFont(labelField.getFont().deriveFont(Font.BOLD));
		}
		this.add(labelField, gbc);

		gbc.gridy++;
		// The shared text-field factory receives the plot, index and distributor; the Enter
		// handling below is added on top of whatever it sets up.
		TextFieldWithAction integerField = ChartConfigGUIUtilities.INSTANCE.createProviderConfigurationTextField(providerConfig, plotConfig, plotIndex,
				eventDistributor);
		// Limits input to the provider's minimum and maximum, checked as an Integer.
		ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(integerField.getField(), providerConfig.getMin(), providerConfig.getMax(), Integer.class);
		integerField.getField().addActionListener(e -> {
			// Pressing Enter fires this listener without moving focus, so the input verifier is
			// invoked explicitly before the text is read.
			integerField.getField().getInputVerifier().shouldYieldFocus(integerField.getField());
			String text = integerField.getField().getText();
			// Blank text clears the setting to null; any other text is stored as the raw string,
			// not as a parsed number.
			if (text.trim().isEmpty()) {
				plotConfig.getTypeSpecificConfiguration().setValue(key, null);
			} else {
				plotConfig.getTypeSpecificConfiguration().setValue(key, integerField.getField().getText());
			}
			if (providerConfig.canCauseStructuralChange()) {
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			} else {
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		});
		this.add(integerField, gbc);
	}

	/**
	 * Setups the ui for the selection configuration
	 */
	private void addSelectionUI(final ProviderSelectionConfiguration providerConfig, final GridBagConstraints gbc) {
		String key = providerConfig.getKey();
		gbc.gridy++;
		JLabel labelAdd = new JLabel(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".label"));
		if (providerConfig.isRequired()) {
			labelAdd.setFont(labelAdd.getFont().deriveFont(Font.BOLD));
		}
		this.add(labelAdd, gbc);

		gbc.gridy++;
		Vector<String> values = new Vector<>(providerConfig.getValues());
		// if current value from typeSpecificConfig is not part of supported values, select default
		Object value = plotConfig.getTypeSpecificConfiguration().getValue(key);
		// A stored value that is no longer among the allowed values is replaced by the default,
		// written back, and announced during construction. Example: values [a, b] with stored "c"
		// gives the default. A null stored value is left as is and passed on as no selection.
		if (value != null && !values.contains(String.valueOf(value))) {
			value = providerConfig.getDefault();
			plotConfig.getTypeSpecificConfiguration().setValue(key, value);
			eventDistributor.firePlotChangedEvent(plotIndex);
		}
		JComboBox<String> selectionComboBox = ChartConfigGUIUtilities.INSTANCE.createSelectorComboBox(values,
				value != null ? String.valueOf(value) : null, false, false,
				e -> {
					if (e.getStateChange() != ItemEvent.SELECTED) {
						return;
					}

					String selectedValue = String.valueOf(e.getItem());
					// A blank choice is stored as null rather than as an empty string.
					if (selectedValue.trim().isEmpty()) {
						plotConfig.getTypeSpecificConfiguration().setValue(key, null);
					} else {
						plotConfig.getTypeSpecificConfiguration().setValue(key, selectedValue);
					}

					if (providerConfig.canCauseStructuralChange()) {
						eventDistributor.fireConfigurationChangedEvent(plotIndex);
					} else {
						eventDistributor.firePlotChangedEvent(plotIndex);
					}
				}, "gui.label.persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration."
						+ key);
		// Each value is rendered through I18N keys under this setting's prefix, so the box shows
		// labels while the stored value stays the raw string.
		selectionComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE
				.createI18NListRenderer("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key));
		this.add(selectionComboBox, gbc);
	}

	/**
	 * Setups the ui for the boolean configuration
	 */
	private void addBooleanUI(final ProviderBooleanConfiguration providerConfig, final GridBagConstraints gbc) {
		String key = providerConfig.getKey();
		// The checkbox row uses zero insets; the previous insets are saved here and restored at
		// the end so later rows keep their spacing.
		Insets oldInsets = gbc.insets;
		gbc.gridy++;
		gbc.insets = new Insets(0, 0, 0, 0);

		JCheckBox booleanBox = new JCheckBox(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".label"));
		if (providerConfig.isRequired()) {
			booleanBox.setFont(booleanBox.getFont().deriveFont(Font.BOLD));
		}
		booleanBox.setToolTipText(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".tip"));
		Object value = plotConfig.getTypeSpecificConfiguration().getValue(key);
		// no value known? Set default
		if (value == null) {
			// A missing value is filled with the default and written back, which fires a
			// plot-changed event while the panel is still being built.
			value = providerConfig.getDefault();
			plotConfig.getTypeSpecificConfiguration().setValue(key, value);
			eventDistributor.firePlotChangedEvent(plotIndex);
		}
		// Going through String.valueOf accepts both a Boolean and the string "true"; any other
		// text, including null's "null", gives false.
		booleanBox.setSelected(Boolean.parseBoolean(String.valueOf(value)));
		booleanBox.setOpaque(false);
		booleanBox.addActionListener(e -> {
			// Stores a Boolean object, whereas the default may have been stored in whatever type
			// the provider returned.
			plotConfig.getTypeSpecificConfiguration().setValue(key, booleanBox.isSelected());
			if (providerConfig.canCauseStructuralChange()) {
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			} else {
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		});
		this.add(booleanBox, gbc);

		gbc.insets = oldInsets;
	}

	/**
	 * Setups the UI for the range configuration
	 */
	private void addRangeUI(final ProviderRangeConfiguration providerConfig, final GridBagConstraints gbc) {
		String key = providerConfig.getKey();
		List<Integer> possibleSteps = providerConfig.getPossibleSteps();
		// At least two steps are required, because the tick spacing below divides by the step
		// count minus one and a single step would divide by zero.
		if (possibleSteps.size() < 2) {
			LogService.getRoot().log(Level.WARNING, "Skipped range config UI for key '" + key + "' due to less than 2 range steps being available.");
			return;
		}
		// Sorts the provider's returned list itself in place, so the first and last entries are
		// the slider's minimum and maximum.
		possibleSteps.sort(Comparator.naturalOrder());
		gbc.gridy++;

		JLabel labelAdd = new JLabel(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".label"));
		if (providerConfig.isRequired()) {
			labelAdd.setFont(labelAdd.getFont().deriveFont(Font.BOLD));
		}
		this.add(labelAdd, gbc);
		gbc.gridy++;
		int min = possibleSteps.get(0);
		int max = possibleSteps.get(possibleSteps.size() - 1);
		JSlider slider = new JSlider(min, max);

		// Every range step is a major tick
		int spacing = (max - min) / (possibleSteps.size() - 1);
		// Spacing is the integer mean gap between steps. Example: steps [10, 20, 30, 40] give (40
		// - 10) / 3 = 10, so the ticks fall exactly on 10, 20, 30 and 40.
		slider.setMinorTickSpacing(spacing);
		slider.setMajorTickSpacing(spacing);
		// Snapping makes a released slider settle on a tick, so evenly spaced steps are the only
		// values it can land on.
		slider.setSnapToTicks(true);
		slider.setOpaque(false);


		Object value = plotConfig.getTypeSpecificConfiguration().getValue(key);
		// no value known? Set default
		if (value == null) {
			value = providerConfig.getDefault();
			plotConfig.getTypeSpecificConfiguration().setValue(key, value);
			eventDistributor.firePlotChangedEvent(plotIndex);
		}
		// The value is parsed from its string form, so a stored value that is not an integer
		// string makes parseInt throw.
		slider.setValue(Integer.parseInt(String.valueOf(value)));

		slider.setToolTipText(I18N
				.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".tip"));
		slider.addChangeListener(e -> {
			// Intermediate drag positions are skipped, so one event is fired when the knob is
			// released instead of one per movement.
			if (slider.getValueIsAdjusting()) {
				return;
			}
			// Stores an Integer, not a string.
			plotConfig.getTypeSpecificConfiguration().setValue(key, slider.getValue());
			if (providerConfig.canCauseStructuralChange()) {
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			} else {
				eventDistributor.firePlotChangedEvent(plotIndex);
			}
		});
		this.add(slider, gbc);
	}

	/**
	 * Setups the ui for the unknown configuration
	 */
	private void addGenericUI(final ProviderConfiguration providerConfig, final GridBagConstraints gbc) {
		// add as text field as there is no special ui for this configuration
		String key = providerConfig.getKey();
		// No label row is added here; only the text field occupies a row.
		gbc.gridy++;
		TextFieldWithAction genericField = ChartConfigGUIUtilities.INSTANCE.createProviderConfigurationTextField(providerConfig, plotConfig, plotIndex,
				eventDistributor);
		// No verifier is attached, so any non-blank text is stored verbatim and blank text clears
		// the setting to null.
		genericField.getField().addActionListener(e -> {
			String text = genericField.getField().getText();
			if (text.trim().isEmpty()) {
				plotConfig.getTypeSpecificConfiguration().setValue(key, null);
			} else {
				plotConfig.getTypeSpecificConfiguration().setValue(key, genericField.getField().getText());
			}
			if (providerConfig.canCauseStructuralChange()) {
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			} else {
				eventDistributor.firePlotChangedEvent(plotIndex);
			}

		});
		this.add(genericField, gbc);
	}

	/**
	 * Updates the text of the given columns button to represent the currently selected column configuration
	 */
	private void updateColumnsButtonText(final JButton columnsButton) {
		String text;
		List<String> columnNames = plotConfig.getColumns();
		if (!columnNames.isEmpty()) {
			// Names are joined with ", " and anything longer than 22 characters is cut to its
			// first 20 plus "..". Example: "alpha, beta, gamma, delta" (25 characters) becomes
			// "alpha, beta, gamma, ..".
			text = String.join(", ", columnNames);
			if (text.length() > 22) {
				text = text.substring(0, 20) + "..";
			}
		} else {
			// An empty column list shows the I18N placeholder label instead of an empty button.
			text = I18N.getGUILabel("persistent_charts.configuration.plot.columns_button_empty.label");
		}
		columnsButton.setText(text);
	}

	/**
	 * Converts the data types to the matching ontology value types
	 */
	private static int[] convertSupportedValueTypesToArray(final Collection<DataType> supportedDataTypes) {
		// Each data type fills exactly one slot, so the array has the same size and order as the
		// collection. Every type other than nominal and date-time maps to numerical, so that value
		// may appear more than once.
		int[] result = new int[supportedDataTypes.size()];
		int i = 0;
		for (DataType dataType : supportedDataTypes) {
			switch (dataType) {
				case NOMINAL:
					result[i++] = Ontology.NOMINAL;
					break;
				case DATE_TIME:
					result[i++] = Ontology.DATE_TIME;
					break;
				default:
					result[i++] = Ontology.NUMERICAL;
			}
		}
		return result;
	}

	/**
	 * Converts a chart data column type to a parameter type ontology value
	 */
	private int convertColumnTypeToValueType(final ChartDataColumn column) {
		// Nominal is tested first, so a column that reports both nominal and date-time counts as
		// nominal; everything else counts as numerical.
		if (column.isNominal()) {
			return Ontology.NOMINAL;
		} else if (column.isDateTime()) {
			return Ontology.DATE_TIME;
		}
		return Ontology.NUMERICAL;
	}

	/**
	 * Creates the vector containing all columns sorted alphanumerically that can be used by the given provider config column.
	 */
	private Vector<String> createColumnVector(final ProviderColumnConfiguration providerConfig) {
		Vector<String> columnNames = new Vector<>();

		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
		// Aggregation counts as active only with a provider, a support level other than NONE, and
		// aggregation enabled in this plot's config.
		boolean aggregationActive = plotProvider != null && plotProvider.getAggregationSupport() != AggregationSupport.NONE && aggregationConfig.isEnabled();

		ChartData data = provider.getData();
		// Without data the result is empty, and the caller's "-" entry is the only choice.
		if (data != null) {
			List<String> list = new ArrayList<>();
			for (ChartDataColumn column : data.getAllColumns()) {
				DataType dataType = column.getDataType();
				if (providerConfig.isDataTypeSupported(dataType)) {
					// prefilter nominal columns if aggregation is active
					if (aggregationActive && dataType == DataType.NOMINAL &&
							!aggregationConfig.getGroupByColumns().contains(column.getName()) &&
							plotProvider.getAggregationSupport() != AggregationSupport.PREDEFINED_GROUP && !providerConfig.isEvaluatedBeforeAggregation()) {
						// A nominal column is dropped only if all four conditions hold. It
						// survives when it is a group-by column, when the provider's support is
						// PREDEFINED_GROUP, or when the setting is evaluated before aggregation.
						// Example: with group-by [region], nominal columns region and city keep
						// only region.
						continue;
					}
					list.add(column.getName());
				}
			}
			// sort list
			ChartConfigGUIUtilities.INSTANCE.sortColumns(list);
			// The list is always sorted with sortColumns, unlike the other overload, which sorts
			// only on request and with COLUMN_COMPARATOR.
			columnNames.addAll(list);
		}
		return columnNames;
	}

	/**
	 * Creates the vector containing all columns that are supported by the given plot provider.
	 *
	 * @param sort if the column names should be sorted alphanumerically
	 */
	private Vector<String> createColumnVector(final ChartData data, final PlotProvider plotProvider, final boolean sort) {
		Vector<String> columns = new Vector<>();
		ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();
		// The plotProvider parameter shadows the field, so a null argument yields every column,
		// and aggregation is then treated as inactive.
		boolean aggregationActive = plotProvider != null && plotProvider.getAggregationSupport() != AggregationSupport.NONE && aggregationConfig.isEnabled();
		if (data != null) {
			for (ChartDataColumn column : data.getAllColumns()) {
				if (plotProvider == null) {
					columns.add(column.getName());
				} else if (plotProvider.isDataTypeSupported(column.getDataType())) {
					columns.add(column.getName());
				} else {
					// A column of an unsupported type is still offered when aggregation is active
					// and its function supports nominal input. Example: a nominal column for a
					// numeric-only provider appears when a function that supports nominal input is
					// selected.
					if (aggregationActive && aggregationConfig.getAggregationFunction().isSupportingNominal()) {
						columns.add(column.getName());
					}
				}
			}
		}
		// Sorting is optional because callers that only count the columns do not need the order.
		if (sort) {
			columns.sort(COLUMN_COMPARATOR);
		}
		return columns;
	}

}
