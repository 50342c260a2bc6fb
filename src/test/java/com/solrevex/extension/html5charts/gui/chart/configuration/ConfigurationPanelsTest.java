package com.solrevex.extension.html5charts.gui.chart.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartLegendConfiguration;
import com.solrevex.charts.configuration.ChartXAxisConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.VerticalAlignment;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.charts.html5.HTML5HighChartsProvider;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartModel;
import com.solrevex.extension.html5charts.gui.chart.ChartControlPanel;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.extension.html5charts.gui.chart.configuration.axis.RegularAxisStyleConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.axis.XAxisConfigurationPanel;
import com.solrevex.gui.tools.TextFieldWithAction;
import com.solrevex.tools.I18N;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextField;

/** The configuration panels change the configuration and fire the event the display panel redraws on. */
class ConfigurationPanelsTest {

	private static final List<String> TYPES = List.of("line", "column");

	/** What the model fired since it was made: the event type with the affected plot indices. */
	private final List<String> events = new ArrayList<>();

	/** The viewer's model on the data with (a copy of) the configuration; it records each event in {@link #events}. */
	private ChartModel model(ChartData data, ChartConfiguration configuration) {
		ChartModel model = new ChartModel(data, false, TYPES, null, configuration);
		model.registerEventListener(e -> events.add(e.getEventType() + (e.getEventType().getAffectedPlotIndices() == null ? ""
				: Arrays.toString(e.getEventType().getAffectedPlotIndices()))));
		return model;
	}

	private ChartModel emptyModel() {
		return model(null, ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration());
	}

	/** Sales per region, shown as a column plot of the sales. */
	private ChartModel salesColumnPlotModel() {
		ChartData data = new AbstractChartDataSimple(new ArrayList<>(List.of(
				new ChartDataColumnSimpleNominal("region", List.of("north", "south", "north"), false),
				new ChartDataColumnSimpleNumerical("sales", new double[] { 3, 5, 4 }, false))), null, null) {

			@Override
			public String getName() {
				return "Sales";
			}

			@Override
			public String getSource() {
				return null;
			}
		};
		ChartConfiguration configuration = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
		ChartPlotConfiguration plot = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration("column");
		plot.setColumns(List.of("sales"));
		configuration.setPlotConfigurations(new ArrayList<>(List.of(plot)));
		return model(data, configuration);
	}

	@BeforeAll
	static void registerChartProvider() {
		// as the plug-in's start does
		HTML5ChartRegistry.INSTANCE.registerChartProvider(new HTML5HighChartsProvider());
	}

	/** The first component of the given type under the root that has the tooltip of the given label key. */
	private static <T extends JComponent> T find(Container root, Class<T> type, String tipKey) {
		String tip = I18N.getGUILabel(tipKey);
		return type.cast(find(root, c -> type.isInstance(c) && tip.equals(((JComponent) c).getToolTipText())));
	}

	private static Component find(Container root, Predicate<Component> test) {
		for (Component child : root.getComponents()) {
			Component found = test.test(child) ? child : child instanceof Container ? find((Container) child, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the text and presses Enter. */
	private static void enter(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	@Test
	void plotTypeSelection() {
		ChartModel model = salesColumnPlotModel();
		ChartPlotConfiguration plot = model.getConfiguration().getPlotConfigurations().get(0);
		PlotTypeSelectionPanel panel = new PlotTypeSelectionPanel(plot, model, model, List.of("column", "line", "scatter"));
		// the popup's root pane, whose cancel action closes the popup after a choice
		new JRootPane().getContentPane().add(panel);
		JList<?> list = (JList<?>) find(panel, JList.class::isInstance);

		list.setSelectedIndex(1);
		Rectangle cell = list.getCellBounds(1, 1);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));

		assertEquals("line", plot.getPlotType());
		assertEquals(List.of("CONFIGURATION_CHANGED[0]"), events);
	}

	@Test
	void plotConfigurationWithAggregation() {
		ChartModel model = salesColumnPlotModel();
		ChartPlotAggregationConfiguration aggregation = model.getConfiguration().getPlotConfigurations().get(0).getAggregationConfiguration();
		ChartControlPanel controls = new ChartControlPanel(model, model, List.of("column", "line", "scatter"));
		model.fireEvent(ChartEvent.EventType.INIT_DONE);

		find(controls, JCheckBox.class, "persistent_charts.configuration.aggregation.enabled.tip").doClick();
		assertTrue(aggregation.isEnabled());
		// the control panel rebuilds itself on each configuration change, now with the aggregation's choices
		find(controls, JComboBox.class, "persistent_charts.configuration.aggregation.group_by_single.tip").setSelectedItem("region");
		assertEquals(List.of("region"), aggregation.getGroupByColumns());
		assertEquals("region", model.getConfiguration().getXAxisConfiguration().getColumn());
		find(controls, JComboBox.class, "persistent_charts.configuration.aggregation.aggregation_function.tip").setSelectedItem(Aggregation.SUM);
		assertEquals(Aggregation.SUM, aggregation.getAggregationFunction());
		assertEquals(List.of("INIT_DONE", "CONFIGURATION_CHANGED[0]", "CONFIGURATION_CHANGED[0]", "CONFIGURATION_CHANGED[0]"), events);
	}

	@Test
	void axisRangeAndStyle() {
		ChartModel model = emptyModel();
		ChartXAxisConfiguration xAxis = model.getConfiguration().getXAxisConfiguration();
		XAxisConfigurationPanel panel = new XAxisConfigurationPanel(model, model, TYPES);
		panel.initGUI();

		enter(find(panel, JTextField.class, "persistent_charts.configuration.axis.min_value.tip"), "5");
		assertEquals(5.0, xAxis.getMinValue());
		JTextField maxField = find(panel, JTextField.class, "persistent_charts.configuration.axis.max_value.tip");
		enter(maxField, "12.5");
		assertEquals(12.5, xAxis.getMaxValue());
		// the field's clear button takes the maximum back to automatic
		((AbstractButton) find((TextFieldWithAction) maxField.getParent(), AbstractButton.class::isInstance)).doClick();
		assertNull(xAxis.getMaxValue());
		assertEquals(List.of("SETTING_CHANGED", "SETTING_CHANGED", "SETTING_CHANGED"), events);

		// the tick interval's verifier refuses text that is not a number from 1 on: it puts the minimum in
		RegularAxisStyleConfigurationPanel style = new RegularAxisStyleConfigurationPanel(xAxis.getStyleConfiguration(), xAxis, model, model, TYPES);
		JTextField tickInterval = find(style, JTextField.class, "persistent_charts.configuration.axis_style.tick_interval.tip");
		enter(tickInterval, "often");
		assertEquals("1", tickInterval.getText());
		assertEquals(1.0, xAxis.getStyleConfiguration().getTickInterval());
	}

	@Test
	void legendPositionAndTitleText() {
		ChartModel model = emptyModel();
		ChartLegendConfiguration legend = model.getConfiguration().getLegendConfiguration();
		LegendConfigurationPanel legendPanel = new LegendConfigurationPanel(model, model, TYPES);

		find(legendPanel, JComboBox.class, "persistent_charts.configuration.legend.vertical_alignment.tip").setSelectedItem(VerticalAlignment.TOP);
		assertEquals(VerticalAlignment.TOP, legend.getVerticalAlignment());
		enter(find(legendPanel, JTextField.class, "persistent_charts.configuration.legend.title.tip"), "Regions");
		assertEquals("Regions", legend.getTitle());

		TitleConfigurationPanel titlePanel = new TitleConfigurationPanel(model, model, TYPES);
		enter(find(titlePanel, JTextField.class, "persistent_charts.configuration.title.title.tip"), "Sales per region");
		assertEquals("Sales per region", model.getConfiguration().getTitleConfiguration().getTitle());
		assertEquals(List.of("SETTING_CHANGED", "SETTING_CHANGED", "SETTING_CHANGED"), events);
	}
}
