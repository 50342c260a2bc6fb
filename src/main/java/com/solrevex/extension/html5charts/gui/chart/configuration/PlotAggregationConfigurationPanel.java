/*
 * Builds the Swing panel that edits one plot's aggregation settings. Each control writes the
 * user's change straight into the ChartPlotAggregationConfiguration it was given, then notifies
 * the event distributor with the plot index. The constructor checks and stores its inputs, then
 * calls initGUI once. initGUI stacks rows in one GridBagLayout column by raising gridy, and picks
 * which rows to build from the configuration's state at that moment: the enabled flag, the
 * function's parameter and the sorting source. Listeners change the configuration but add or
 * remove no rows themselves. Group-by editing uses either a combo box or a button that opens an
 * attribute dialog, and both read the provider's column names, sorted.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.AggregationSortingSource;
import com.solrevex.charts.configuration.common.SortingDirection;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.properties.AttributesPropertyDialog;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.operator.ports.metadata.DummyMetaData;
import com.solrevex.parameter.ParameterTypeAttributes;
import com.solrevex.parameter.StaticMetaDataProvider;
import com.solrevex.tools.I18N;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.container.Pair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Configuration panel to configure the aggregation plot properties.
 */
public class PlotAggregationConfigurationPanel extends AbstractConfigPanel {

	/**
	 * Passed with every fired event so the change is tied to this plot; the constructor does not
	 * check its range.
	 */
	private int plotIndex;
	/**
	 * Shared and mutable: every listener writes into this object directly, so edits take effect
	 * without any separate apply step.
	 */
	private ChartPlotAggregationConfiguration aggregationConfig;
	/**
	 * Decides whether anything past the border is built and which group-by control, if any,
	 * appears.
	 */
	private AggregationSupport aggregationSupport;
	/**
	 * When false, the sorting source and sorting direction rows are never built.
	 */
	private boolean aggregationSortingSupported;

	/**
	 * Creates a new panel with the given parameters.
	 * 
	 * @param plotIndex
	 *            Index of the related plot configuration in the list of plot configurations in the given provider
	 * @param aggregationConfig
	 *            Configuration to configure. Must not be {@code null}!
	 * @param aggregationSupport
	 *            Level of aggregation support by the current selected plot type
	 * @param aggregationSortingSupported
	 *            Whether the 'Aggregation' or 'Aggregation Group' column can be sorted if the current plot supports it.
	 * @param provider
	 *            Configuration provider. Must not be {@code null}!
	 * @param eventDistributor
	 *            Event distributor to send events. Must not be {@code null}!
	 * @param availablePlotTypes
	 *            List of available plot types for the user to choose. Must not be {@code null}!
	 */
	public PlotAggregationConfigurationPanel(int plotIndex, ChartPlotAggregationConfiguration aggregationConfig,
			AggregationSupport aggregationSupport, boolean aggregationSortingSupported,
			ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor,
			List<String> availablePlotTypes) {
		// The superclass supplies the provider and eventDistributor fields that the listeners
		// below use.
		super(provider, eventDistributor, availablePlotTypes);
		// These checks run after the superclass call, so a null configuration or support level
		// fails here rather than later inside initGUI.
		if (aggregationConfig == null) {
			throw new IllegalArgumentException("aggregationConfig must not be null!");
		}
		if (aggregationSupport == null) {
			throw new IllegalArgumentException("aggregationSupport must not be null!");
		}
		this.plotIndex = plotIndex;
		this.aggregationConfig = aggregationConfig;
		this.aggregationSupport = aggregationSupport;
		this.aggregationSortingSupported = aggregationSortingSupported;

		// Must come after the field assignments, because initGUI reads all four of them.
		initGUI();
	}

	/**
	 * Creates the contents of the panel.
	 */
	private void initGUI() {
		setLayout(new GridBagLayout());
		// With no background and no opacity, the parent's background shows through.
		setBackground(null);
		setOpaque(false);

		// A 4 pixel white stripe on the left marks an enabled aggregation.
		if (aggregationConfig.isEnabled()) {
			setBorder(BorderFactory.createMatteBorder(0, 4, 0, 0, Colors.WHITE));
		}

		// With NONE support the panel stays empty: no checkbox and no glue row.
		if (aggregationSupport == AggregationSupport.NONE) {
			return;
		}

		// One constraint object is reused for every row. Each row raises gridy, and insets set for
		// one row carry into later rows until they are set again.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		JCheckBox enabledBox = new JCheckBox(
				I18N.getGUILabel("persistent_charts.configuration.aggregation.enabled.label"));
		enabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.aggregation.enabled.tip"));
		enabledBox.setSelected(aggregationConfig.isEnabled());
		// Toggling writes the flag and fires a configuration change. The rows that depend on the
		// flag are neither added nor removed here.
		enabledBox.addActionListener(e -> {
			aggregationConfig.setEnabled(enabledBox.isSelected());
			eventDistributor.fireConfigurationChangedEvent(plotIndex);
		});
		add(enabledBox, gbc);

		// The rows below exist only if aggregation was enabled when the panel was built.
		if (aggregationConfig.isEnabled()) {

			// Group By Columns
			addGroupBySelection(gbc);

			// Aggregation Function
			gbc.gridy++;
			gbc.insets = new Insets(3, 3, 0, 0);
			JLabel aggregationFunctionLabel = new JLabel(
					I18N.getGUILabel("persistent_charts.configuration.aggregation.aggregation_function.label"));
			aggregationFunctionLabel.setFont(aggregationFunctionLabel.getFont().deriveFont(Font.BOLD));
			add(aggregationFunctionLabel, gbc);

			gbc.gridy++;
			JComboBox<Aggregation> aggregationFunctionComboBox = new JComboBox<Aggregation>(Aggregation.values());
			aggregationFunctionComboBox.setToolTipText(
					I18N.getGUILabel("persistent_charts.configuration.aggregation.aggregation_function.tip"));
			aggregationFunctionComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE
					.createI18NListRenderer("persistent_charts.configuration.aggregation.aggregation_function.name"));
			aggregationFunctionComboBox.setSelectedItem(aggregationConfig.getAggregationFunction());
			// Item listeners also receive DESELECTED events for the old item, so only the SELECTED
			// event is applied, giving one update per change.
			aggregationFunctionComboBox.addItemListener(e -> {
				// Only process real selections
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				aggregationConfig.setAggregationFunction((Aggregation) e.getItem());
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			});
			add(aggregationFunctionComboBox, gbc);

			// Built only when the function selected at build time takes a parameter.
			if (aggregationConfig.getAggregationFunction().hasParameter()) {
				gbc.gridy++;
				gbc.insets = new Insets(5, 3, 0, 0);
				JTextField parameterField = new JTextField(10);
				parameterField.setToolTipText(
						I18N.getGUILabel("persistent_charts.configuration.aggregation.parameter.tip"));
				SwingTools.setPrompt(
						I18N.getGUILabel("persistent_charts.configuration.aggregation.parameter.prompt"),
						parameterField);
				// Input is limited to numbers from 0.1 to 100.0, handled as Double.
				ChartConfigGUIUtilities.INSTANCE.setNumericInputVerifier(parameterField, 0.1, 100.0, Double.class);

				// Shows the stored parameter if there is one, otherwise the function's default.
				// The field can therefore show a value while the configuration still holds null.
				parameterField.setText(aggregationConfig.getAggregationParameter() != null
						? String.valueOf(aggregationConfig.getAggregationParameter())
						: String.valueOf(aggregationConfig.getAggregationFunction().getDefaultParameterValue()));

				parameterField.addFocusListener(new FocusAdapter() {

					@Override
					public void focusLost(FocusEvent e) {
						// Temporary focus loss, such as switching windows, is ignored. Empty text
						// means null. An event fires only when the value differs, so a stored 5.0
						// and the text "5.0" fire nothing.
						if (!e.isTemporary()) {
							String text = parameterField.getText();
							Double param;
							if (text.trim().isEmpty()) {
								param = null;
							} else {
								param = Double.parseDouble(text);
							}
							if (!Objects.equals(aggregationConfig.getAggregationParameter(), param)) {
								aggregationConfig.setAggregationParameter(param);
								eventDistributor.firePlotChangedEvent(plotIndex);
							}
						}
					}
				});
				// On Enter, the verifier runs first. Unlike on focus loss, the value is written
				// and a plot change is fired even if it did not change.
				parameterField.addActionListener(e -> {
					parameterField.getInputVerifier().shouldYieldFocus(parameterField);

					String text = parameterField.getText();
					if (text.trim().isEmpty()) {
						aggregationConfig.setAggregationParameter(null);
					} else {
						aggregationConfig.setAggregationParameter(Double.parseDouble(text));
					}
					eventDistributor.firePlotChangedEvent(plotIndex);
				});

				// The reset callback clears the parameter to null, and fires an event only if a
				// value was set before.
				add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(parameterField, () -> {
					if (!Objects.equals(aggregationConfig.getAggregationParameter(), null)) {
						aggregationConfig.setAggregationParameter(null);
						eventDistributor.firePlotChangedEvent(plotIndex);
					}
				}), gbc);
			}

			if (aggregationSortingSupported) {

				// Aggregation Sorting Source
				gbc.gridy++;
				gbc.insets = new Insets(3, 3, 0, 0);
				JLabel aggregationSortingSourceLabel = new JLabel(
						I18N.getGUILabel("persistent_charts.configuration.aggregation.aggregation_sorting_source.label"));
				aggregationSortingSourceLabel
				.setFont(aggregationSortingSourceLabel.getFont().deriveFont(Font.BOLD));
				add(aggregationSortingSourceLabel, gbc);

				gbc.gridy++;
				JComboBox<AggregationSortingSource> aggregationSortingSourceComboBox = new JComboBox<AggregationSortingSource>(
						AggregationSortingSource.values());
				aggregationSortingSourceComboBox.setToolTipText(
						I18N.getGUILabel("persistent_charts.configuration.aggregation.aggregation_sorting_source.tip"));
				aggregationSortingSourceComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE
						.createI18NListRenderer("persistent_charts.configuration.aggregation.aggregation_sorting_source.name"));
				aggregationSortingSourceComboBox.setSelectedItem(aggregationConfig.getSortingSource());
				aggregationSortingSourceComboBox.addItemListener(e -> {
					// Only process real selections
					if (e.getStateChange() != ItemEvent.SELECTED) {
						return;
					}
					aggregationConfig.setSortingSource((AggregationSortingSource) e.getItem());
					eventDistributor.fireConfigurationChangedEvent(plotIndex);
				});
				add(aggregationSortingSourceComboBox, gbc);

				// The direction row appears only when the sorting source chosen at build time is
				// not NONE.
				if (aggregationConfig.getSortingSource() != AggregationSortingSource.NONE) {
					gbc.gridy++;
					gbc.insets = new Insets(3, 3, 0, 0);
					JLabel sortingDirectionLabel = new JLabel(
							I18N.getGUILabel("persistent_charts.configuration.aggregation.sorting_direction.label"));
					sortingDirectionLabel.setFont(sortingDirectionLabel.getFont().deriveFont(Font.BOLD));
					add(sortingDirectionLabel, gbc);

					gbc.gridy++;
					JComboBox<SortingDirection> sortingDirectionComboBox = new JComboBox<SortingDirection>(
							SortingDirection.values());
					sortingDirectionComboBox.setToolTipText(
							I18N.getGUILabel("persistent_charts.configuration.aggregation.sorting_direction.tip"));
					sortingDirectionComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE
							.createI18NListRenderer("persistent_charts.configuration.aggregation.sorting_direction.name"));
					sortingDirectionComboBox.setSelectedItem(aggregationConfig.getSortingDirection());
					sortingDirectionComboBox.addItemListener(e -> {
						// Only process real selections
						if (e.getStateChange() != ItemEvent.SELECTED) {
							return;
						}
						aggregationConfig.setSortingDirection((SortingDirection) e.getItem());
						eventDistributor.fireConfigurationChangedEvent(plotIndex);
					});
					add(sortingDirectionComboBox, gbc);
				}
			}
		}

		// Glue to push configuration options to the top
		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, aggregationConfig.isEnabled() ? 5 : 0, 0);
		add(new JLabel(), gbc);
	}

	/**
	 * Adds the group by columns selection based on the plot type support to the given layout constraint.
	 * 
	 * @param gbc
	 *            Constraint to use
	 */
	private void addGroupBySelection(GridBagConstraints gbc) {
		// Only SINGLE_GROUP and TWO_GROUPS get a group-by row; any other support level adds
		// nothing here.
		if (aggregationSupport != AggregationSupport.SINGLE_GROUP
				&& aggregationSupport != AggregationSupport.TWO_GROUPS) {
			return;
		}
		JLabel groupByColumnsLabel;
		JComponent groupByComp;
		if (aggregationSupport == AggregationSupport.SINGLE_GROUP) {
			groupByColumnsLabel = new JLabel(
					I18N.getGUILabel("persistent_charts.configuration.aggregation.group_by_single.label"));
			groupByComp = createGroupBySingleSelection();
		} else {
			groupByColumnsLabel = new JLabel(
					I18N.getGUILabel("persistent_charts.configuration.aggregation.group_by_multi.label"));
			groupByComp = createGroupByMultiSelection();
		}

		// The label gets a top inset of 5. The control gets a bottom inset of 5, which separates
		// it from the function row.
		gbc.insets = new Insets(5, 3, 0, 0);
		gbc.gridy++;
		groupByColumnsLabel.setFont(groupByColumnsLabel.getFont().deriveFont(Font.BOLD));
		add(groupByColumnsLabel, gbc);
		gbc.gridy++;
		gbc.insets = new Insets(3, 3, 5, 0);
		add(groupByComp, gbc);
	}

	/**
	 * Creates a combo box to select a group by column.
	 * 
	 * @return The component
	 */
	private JComponent createGroupBySingleSelection() {
		Vector<String> columns = createGroupByColumnVector();
		// The "-" entry at the front stands for no group-by column.
		columns.add(0, "-");

		// Only the first group-by column is preselected, or none if the list is empty.
		String colName = aggregationConfig.getGroupByColumns().isEmpty()
				? null
						: aggregationConfig.getGroupByColumns().get(0);

		JComboBox<String> plotColumnComboBox = ChartConfigGUIUtilities.INSTANCE.createSelectorComboBox(columns,
				colName, true, true, e -> {
					// Only process real selections
					if (e.getStateChange() != ItemEvent.SELECTED) {
						return;
					}
					String name = String.valueOf(e.getItem());

					// Keeps the x-axis column in step with the single group-by column. "-" clears
					// both, and any other name sets both, as a one-element list and as the axis
					// column.
					if ("-".equals(name)) {
						aggregationConfig.setGroupByColumns(new ArrayList<String>());
						provider.getConfiguration().getXAxisConfiguration().setColumn(null);
					} else {
						aggregationConfig.setGroupByColumns(Collections.singletonList(name));
						provider.getConfiguration().getXAxisConfiguration().setColumn(name);
					}
					eventDistributor.fireConfigurationChangedEvent(plotIndex);
				}, "gui.label.persistent_charts.configuration.aggregation.group_by_single");

		plotColumnComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createChartDataColumnRenderer(provider));
		return plotColumnComboBox;
	}

	/**
	 * Creates a button to configure multiple group by columns.
	 * 
	 * @return The component
	 */
	private JComponent createGroupByMultiSelection() {
		JButton groupByButton = new JButton();
		groupByButton.setHorizontalAlignment(SwingConstants.LEFT);
		updateColumnsButtonText(groupByButton);
		groupByButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.aggregation.group_by_multi.tip"));

		// Restricts the dialog to nominal attributes.
		int[] supportedValueTypes = new int[] { Ontology.NOMINAL };
		groupByButton.addActionListener(e -> {
			// The data is read at click time. Without data the dialog does not open.
			ChartData data = provider.getData();
			if (data == null) {
				return;
			}

			// Overrides the attribute listing so the dialog shows the provider's columns, each
			// typed by convertColumnTypeToValueType, instead of data from the dummy metadata.
			ParameterTypeAttributes parameterTypeAttributes = new ParameterTypeAttributes("", "",
					new StaticMetaDataProvider(new DummyMetaData()), true, supportedValueTypes) {

				@Override
				public Vector<Pair<String, Integer>> getAttributeNamesAndTypes(boolean sortAttributes) {
					Vector<String> attributeVector = createGroupByColumnVector();
					if (sortAttributes) {
						ChartConfigGUIUtilities.INSTANCE.sortColumns(attributeVector);
					}
					return attributeVector.stream()
							.map(s -> new Pair<>(s, convertColumnTypeToValueType(data.getColumn(s))))
							.collect(Collectors.toCollection(Vector::new));
				}
			};

			AttributesPropertyDialog dialog = new AttributesPropertyDialog(parameterTypeAttributes,
					aggregationConfig.getGroupByColumns(), false);
			dialog.setVisible(true);
			// Only a confirmed dialog changes anything. The selection is copied into a new list,
			// the button text is refreshed and an event is fired. Otherwise the configuration is
			// left as it was.
			if (dialog.isOk()) {
				aggregationConfig.setGroupByColumns(new ArrayList<>(dialog.getSelectedAttributeNames()));
				updateColumnsButtonText(groupByButton);
				eventDistributor.fireConfigurationChangedEvent(plotIndex);
			}

		});
		return groupByButton;
	}

	/**
	 * Updates the text of the button according to the current configuration.
	 * 
	 * @param groupByButton
	 *            Component to update
	 */
	private void updateColumnsButtonText(JButton groupByButton) {
		// Update button text
		List<String> columnNames = aggregationConfig.getGroupByColumns();
		// The configuration's own list is sorted in place, ignoring case, so its stored order
		// changes too.
		String text;
		if (!columnNames.isEmpty()) {
			columnNames.sort(String::compareToIgnoreCase);
			text = String.join(", ", columnNames);
			// Text longer than 22 characters keeps its first 20 and gets "..". For example, "Age,
			// Income, Region, Segment" (28 characters) becomes "Age, Income, Region,..".
			if (text.length() > 22) {
				text = text.substring(0, 20) + "..";
			}
		} else {
			// An empty selection shows a placeholder label instead of a blank button.
			text = I18N.getGUILabel("persistent_charts.configuration.aggregation.group_by_multi_button_empty.label");
		}
		groupByButton.setText(text);
	}

	/**
	 * Converts the column type to a value type as defined in {@link Ontology}
	 * 
	 * @param column
	 *            Column to convert
	 * 
	 * @return value type as defined in {@link Ontology}
	 */
	private int convertColumnTypeToValueType(ChartDataColumn column) {
		// Nominal is checked before date-time, and every other column counts as numerical.
		if (column.isNominal()) {
			return Ontology.NOMINAL;
		} else if (column.isDateTime()) {
			return Ontology.DATE_TIME;
		} else {
			return Ontology.NUMERICAL;
		}
	}

	/**
	 * Creates a vector containing the names of all columns of the data in the provider.
	 * 
	 * @return Vector of columns, never {@code null}
	 */
	private Vector<String> createGroupByColumnVector() {
		// Returns an empty vector when the provider has no data, so callers can use the result
		// without a null check.
		Vector<String> columnNames = new Vector<>();

		ChartData data = provider.getData();
		if (data != null) {
			List<String> list = new ArrayList<>();
			for (ChartDataColumn column : data.getAllColumns()) {
				list.add(column.getName());
			}
			// Sorted in the same way as the other column lists in this panel, before being copied
			// into the vector.
			ChartConfigGUIUtilities.INSTANCE.sortColumns(list);
			columnNames.addAll(list);
		}
		return columnNames;
	}

}
