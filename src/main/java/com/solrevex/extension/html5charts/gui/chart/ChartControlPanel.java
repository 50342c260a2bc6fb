package com.solrevex.extension.html5charts.gui.chart;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.GeneralConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.LegendConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.PlotControlPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.TitleConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.TooltipConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.axis.ColorAxisConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.axis.XAxisConfigurationPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.axis.YAxisControlPanel;
import com.solrevex.extension.html5charts.gui.chart.configuration.axis.ZAxisConfigurationPanel;
import com.solrevex.gui.look.Colors;
import com.solrevex.tools.I18N;
import com.solrevex.tools.usagestats.ActionStatisticsCollector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Control panel to configure charts.
 *
 * <p>This panel serves as the main view for the chart configuration. It registers itself to
 * <i>eventDistributor</i> to receive updates about changes in configuration and data and adjusts
 * the view accordingly.</p>
 *
 */
public class ChartControlPanel extends AbstractConfigPanel {

    /**
     * Remembers each group's collapsed state by its i18n key, so a rebuild of the controls keeps
     * what the user opened or closed. Keys absent from the map fall back to the default given at
     * wrap time.
     */
    private Map<String, Boolean> collapseState;

    /**
     * Constructor. This class registers itself to the given <i>eventDistributor</i>.
     *
     * @param provider
     * 		provides the actual configuration and data for created plots
     * @param eventDistributor
     * 		event distributor, handles general events around configuration
     * @param availablePlotTypes
     * 		the plot types that can be selected
     */
    public ChartControlPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor,
                             List<String> availablePlotTypes) {
        super(provider, eventDistributor, availablePlotTypes);
        // Only INIT_DONE and CONFIGURATION_CHANGED rebuild the control groups; setting and plot
        // changes leave the existing panels in place, since they do not change which groups are
        // shown.
        this.eventDistributor.registerEventListener(e -> {
            switch (e.getEventType()) {
                case INIT_DONE:
                case CONFIGURATION_CHANGED:
                    updateChartControls();
                    break;
                default:
                    break;
            }
        });
        // Assigned after the listener is registered, so an event fired from within the super
        // constructor or registration would find this map still null.
        this.collapseState = new HashMap<>();

        initGUI();
    }

    /**
     * inits the gui with a grid bag layout. Controls will be wrapped in collapsible panels and added
     * later based on plot types.
     */
    private void initGUI() {
        setLayout(new GridBagLayout());
    }

    /**
     * updates controls based on plot - inserts / removes  appropriate control groups. wraps
     * controls in collapsible panels
     */
    private void updateChartControls() {
        ChartConfiguration config = provider.getConfiguration();
        ChartData data = provider.getData();
        // Nothing to configure until both configuration and data exist; the previous controls stay
        // as they are.
        if (config == null || data == null) {
            return;
        }
        // Every rebuild discards all child panels and creates new ones, so collapse state must
        // live in collapseState rather than in the panes.
        removeAll();

        // collapsable panels inserted - set up layout
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 10, 10);

        // add dependent panels, create and configure
        // collapsible panels, placed from top to bottom

        gbc.gridy++;
        // The plot group is the only one open by default; every other group starts collapsed
        // unless collapseState says otherwise.
        add(wrapIntoCollapsiblePanel(createPlotPanel(), "gui.label.persistent_charts.configuration.plot.header", false), gbc);
        gbc.gridy++;
        add(wrapIntoCollapsiblePanel(createGeneralPanel(), "gui.label.persistent_charts.configuration.general.header", true), gbc);
        // Axis groups are added only when the current configuration needs that axis; the colour
        // axis check also depends on the data.
        if (PlotConfigUtilities.INSTANCE.isXAxisRequired(config)) {
            gbc.gridy++;
            add(wrapIntoCollapsiblePanel(createXAxisPanel(), "gui.label.persistent_charts.configuration.x_axis.header", true), gbc);
        }
        if (PlotConfigUtilities.INSTANCE.isYAxisRequired(config)) {
            gbc.gridy++;
            add(wrapIntoCollapsiblePanel(createYAxisPanel(), "gui.label.persistent_charts.configuration.y_axis.header", true), gbc);
        }
        if (PlotConfigUtilities.INSTANCE.isColorAxisRequired(config, data)) {
            gbc.gridy++;
            add(wrapIntoCollapsiblePanel(createColorAxisPanel(), "gui.label.persistent_charts.configuration.color_axis.header", true), gbc);
        }
        if (PlotConfigUtilities.INSTANCE.isZAxisRequired(config)) {
            gbc.gridy++;
            add(wrapIntoCollapsiblePanel(createZAxisPanel(), "gui.label.persistent_charts.configuration.z_axis.header", true), gbc);
        }
        gbc.gridy++;
        add(wrapIntoCollapsiblePanel(createTitlePanel(), "gui.label.persistent_charts.configuration.title.header", true), gbc);
        gbc.gridy++;
        add(wrapIntoCollapsiblePanel(createLegendPanel(), "gui.label.persistent_charts.configuration.legend.header", true), gbc);

        // The tooltip group appears only if the registered chart provider supports tooltips.
        if (HTML5ChartRegistry.INSTANCE.getChartProvider().isSupportingTooltips()) {
            gbc.gridy++;
            add(wrapIntoCollapsiblePanel(createTooltipPanel(), "gui.label.persistent_charts.configuration.tooltip.header", true), gbc);
        }

        gbc.gridy++;
        // An empty label with weighty 1 takes up the leftover vertical space, pushing the groups
        // to the top instead of centring them.
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = 1;
        add(new JLabel(), gbc);

        // Children changed after the panel may already be shown, so layout and painting must be
        // redone explicitly.
        revalidate();
        repaint();

    }

    private JPanel createGeneralPanel() {
        return new GeneralConfigurationPanel(provider, eventDistributor, availablePlotTypes);
    }

    private JPanel createPlotPanel() {
        return new PlotControlPanel(provider, eventDistributor, availablePlotTypes);
    }

    private JPanel createXAxisPanel() {
        return new XAxisConfigurationPanel(provider, eventDistributor, availablePlotTypes).initGUI();
    }

    private JPanel createYAxisPanel() {
        return new YAxisControlPanel(provider, eventDistributor, availablePlotTypes);
    }

    private JPanel createZAxisPanel() {
        return new ZAxisConfigurationPanel(provider, eventDistributor, availablePlotTypes).initGUI();
    }

    private JPanel createColorAxisPanel() {
        return new ColorAxisConfigurationPanel(provider, eventDistributor, availablePlotTypes).initGUI();
    }

    private JPanel createTitlePanel() {
        return new TitleConfigurationPanel(provider, eventDistributor, availablePlotTypes);
    }

    private JPanel createLegendPanel() {
        return new LegendConfigurationPanel(provider, eventDistributor, availablePlotTypes);
    }

    private JPanel createTooltipPanel() {
        return new TooltipConfigurationPanel(provider, eventDistributor, availablePlotTypes);
    }

    /**
     * wraps panel into a collapsible.
     *
     * @param component         component to be wrapped
     * @param i18nKey           needed for title, collapse state and statistics
     * @param initiallyCollapsed should be initially collapsed
     * @return the wrapped element
     */
    private JXTaskPane wrapIntoCollapsiblePanel(JComponent component, String i18nKey, boolean initiallyCollapsed) {
        // The i18n key serves as title lookup, collapse state key and statistics label, so each
        // group needs a distinct key.
        JXTaskPane collapsiblePane = new JXTaskPane(I18N.getGUIMessage(i18nKey));
        collapsiblePane.setCollapsed(collapseState.getOrDefault(i18nKey, initiallyCollapsed));
        // Animation is off so that panes rebuilt on every configuration change appear at once in
        // their stored state.
        collapsiblePane.setAnimated(false);
        collapsiblePane.setScrollOnExpand(true);
        collapsiblePane.add(component);
        collapsiblePane.setBackground(Colors.WHITE);
        collapsiblePane.getContentPane().setBackground(Colors.WHITE);
        collapsiblePane.addPropertyChangeListener("collapsed", evt -> {
            // Parsing via String.valueOf turns a null new value into false rather than throwing.
            boolean collapsed = Boolean.parseBoolean(String.valueOf(evt.getNewValue()));
            collapseState.put(i18nKey, collapsed);
            // Logs the expanded state, the inverse of collapsed, e.g. "…plot.header|true" when the
            // plot group is opened.
            ActionStatisticsCollector.getInstance().log("html5_visualization_config_ui", "config_group_expanded", i18nKey + "|" + !collapsed);
        });
        return collapsiblePane;
    }

}
