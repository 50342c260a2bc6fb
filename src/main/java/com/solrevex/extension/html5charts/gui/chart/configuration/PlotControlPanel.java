/*
 * Builds a Swing panel that lists every plot configuration of the current chart, each in its own
 * tinted box with buttons to move it down or up and to delete it, above an embedded
 * PlotConfigurationPanel, followed by an add-plot link. Each control edits the ChartConfiguration
 * obtained from the provider, writes the plot list back with setPlotConfigurations and fires a
 * configuration-changed event carrying the index of the affected plot, or -1 after a delete.
 * Adding a plot picks a provider: the top suggestion or scatter for an empty chart; otherwise a
 * suggested provider that matches the existing plots' x-axis support and can handle the data size,
 * preferring a type not yet used. That new plot inherits aggregation, group-by, columns and color
 * group from the existing plots. The layout is built once in initGUI from the configuration at
 * construction time, and each listener captures the index and configuration of its own plot.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotAggregationConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.plot.provider.AggregationSupport;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.components.LinkLocalButton;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PlotControlPanel extends AbstractConfigPanel {

    /**
     * Light blue used both as the fill of each plot box and as its rounded two-pixel border, so
     * the border blends into the box.
     */
    private static final Color BACKGROUND_PLOT_COLOR = new Color(210, 229, 248);

    // @formatter:off
    private static final ImageIcon DELETE_PLOT_ICON = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.plots.remove_plot.icon"));
    /**
     * Each icon has a hovered variant that the mouse listeners swap in on mouseEntered and swap
     * back on mouseExited.
     */
    private static final ImageIcon DELETE_PLOT_ICON_HOVERED = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.plots.remove_plot.hovered.icon"));
    private static final ImageIcon MOVE_PLOT_DOWN_ICON = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.plots.move_plot_down.icon"));
    private static final ImageIcon MOVE_PLOT_DOWN_ICON_HOVERED = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.plots.move_plot_down.hovered.icon"));
    private static final ImageIcon MOVE_PLOT_UP_ICON = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.plots.move_plot_up.icon"));
    private static final ImageIcon MOVE_PLOT_UP_ICON_HOVERED = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.plots.move_plot_up.hovered.icon"));
    // @formatter:on

    public PlotControlPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor,
                            List<String> availablePlotTypes) {
        // The panel does not update itself after construction; every action only changes the
        // configuration and fires an event through the distributor.
        super(provider, eventDistributor, availablePlotTypes);
        initGUI();
    }

    private void initGUI() {
        ChartConfiguration chartConfig = provider.getConfiguration();
        setBackground(Colors.WHITE);
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 10, 0);
        gbc.ipadx = 2;

        // Zero-based position of the current plot, captured as currentIndex so the listeners
        // created in this iteration keep their own plot's position.
        int index = 0;
        int numberOfPlots = chartConfig.getPlotConfigurations().size();
        for (ChartPlotConfiguration plotConfig : chartConfig.getPlotConfigurations()) {

            final int currentIndex = index;

            JPanel controlPanel = new JPanel();
            controlPanel.setBackground(BACKGROUND_PLOT_COLOR);
            controlPanel.setLayout(new GridBagLayout());
            controlPanel.setBorder(BorderFactory.createLineBorder(BACKGROUND_PLOT_COLOR, 2, true));

            JPanel headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            headerPanel.setBackground(null);
            headerPanel.setOpaque(false);
            GridBagConstraints hgbc = new GridBagConstraints();

            hgbc.gridx = 0;
            hgbc.gridy = 0;
            hgbc.insets = new Insets(0, 0, 5, 0);

            // The move-down control is omitted for the last plot and the move-up control for the
            // first, so a swap never reaches outside the list; a single plot gets neither.
            if (index < numberOfPlots - 1) {
                final JLabel moveDownLabel = new JLabel();
                moveDownLabel.setIcon(MOVE_PLOT_DOWN_ICON);
                moveDownLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.plots.move_plot_down.tip"));
                moveDownLabel.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        List<ChartPlotConfiguration> plotConfigurations = chartConfig.getPlotConfigurations();
                        // Swaps this plot with its successor, writes the list back, and reports
                        // currentIndex + 1, the position the moved plot now occupies.
                        Collections.swap(plotConfigurations, currentIndex, currentIndex + 1);
                        chartConfig.setPlotConfigurations(plotConfigurations);
                        eventDistributor.fireConfigurationChangedEvent(currentIndex + 1);
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        moveDownLabel.setIcon(MOVE_PLOT_DOWN_ICON_HOVERED);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        moveDownLabel.setIcon(MOVE_PLOT_DOWN_ICON);
                    }

                });

                headerPanel.add(moveDownLabel, hgbc);
            }

            if (index > 0) {
                final JLabel moveUpLabel = new JLabel();
                moveUpLabel.setIcon(MOVE_PLOT_UP_ICON);
                moveUpLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.plots.move_plot_up.tip"));
                moveUpLabel.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        List<ChartPlotConfiguration> plotConfigurations = chartConfig.getPlotConfigurations();
                        // Mirror of move-down: swaps with the predecessor and reports the plot's
                        // new position currentIndex - 1.
                        Collections.swap(plotConfigurations, currentIndex, currentIndex - 1);
                        chartConfig.setPlotConfigurations(plotConfigurations);
                        eventDistributor.fireConfigurationChangedEvent(currentIndex - 1);
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        moveUpLabel.setIcon(MOVE_PLOT_UP_ICON_HOVERED);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        moveUpLabel.setIcon(MOVE_PLOT_UP_ICON);
                    }
                });

                // Header columns shift with the controls present: for a middle plot, down sits at
                // column 0, up at 1, the title at 2 and delete at 3; for the first plot of
                // several, the title moves to column 1 and delete to 2.
                hgbc.gridx++;
                headerPanel.add(moveUpLabel, hgbc);
            }

            hgbc.gridx++;
            hgbc.weightx = 1.0;
            hgbc.fill = GridBagConstraints.HORIZONTAL;
            hgbc.insets = new Insets(0, 5, 5, 0);
            // The header shows a one-based number, so the plot at index 0 is labelled with 1.
            JLabel headerTextLabel = new JLabel(I18N.getGUILabel("persistent_charts.configuration.plots.header.label", index + 1));
            headerTextLabel.setFont(headerTextLabel.getFont().deriveFont(14f));
            headerTextLabel.setHorizontalAlignment(SwingConstants.LEFT);
            headerPanel.add(headerTextLabel, hgbc);

            final JLabel deleteLabel = new JLabel();
            deleteLabel.setIcon(DELETE_PLOT_ICON);
            deleteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            deleteLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.plots.remove_plot.tip"));
            deleteLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    List<ChartPlotConfiguration> plotConfigurations = chartConfig.getPlotConfigurations();
                    // Filters by reference (!=), so only the exact configuration object shown in
                    // this box is removed, even if another plot holds equal settings.
                    plotConfigurations = plotConfigurations.stream().filter(config -> config != plotConfig)
                            .collect(Collectors.toList());
                    chartConfig.setPlotConfigurations(plotConfigurations);
                    // -1 is passed because no plot position remains for the deleted entry.
                    eventDistributor.fireConfigurationChangedEvent(-1);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    deleteLabel.setIcon(DELETE_PLOT_ICON_HOVERED);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    deleteLabel.setIcon(DELETE_PLOT_ICON);
                }
            });
            hgbc.gridx++;
            hgbc.weightx = 0.0;
            hgbc.fill = GridBagConstraints.NONE;
            headerPanel.add(deleteLabel, hgbc);

            GridBagConstraints ogbc = new GridBagConstraints();
            ogbc.gridx = 0;
            ogbc.gridy = 0;
            ogbc.weightx = 1.0;
            ogbc.fill = GridBagConstraints.HORIZONTAL;
            ogbc.insets = new Insets(2, 0, 5, 0);
            controlPanel.add(headerPanel, ogbc);

            ogbc.gridy++;
            ogbc.weighty = 1.0;
            ogbc.fill = GridBagConstraints.BOTH;
            ogbc.insets = new Insets(0, 0, 0, 0);
            // The embedded editor fills the remaining space of the box below the header row and is
            // made transparent so the box color shows through.
            PlotConfigurationPanel plotConfigPanel = new PlotConfigurationPanel(plotConfig, provider, eventDistributor,
                    availablePlotTypes);
            plotConfigPanel.setBackground(null);
            plotConfigPanel.setOpaque(false);

            controlPanel.add(plotConfigPanel, ogbc);

            // gridy is incremented before each add, so plot boxes occupy rows 1 to n and row 0
            // stays empty.
            gbc.gridy += 1;
            add(controlPanel, gbc);

            index++;
        }

        boolean canAddPlot = true;
        // Adding is disabled as soon as one existing plot's provider reports it is not combinable;
        // plots whose type has no registered provider are skipped and never block adding.
        for (ChartPlotConfiguration plotConfig : chartConfig.getPlotConfigurations()) {
            PlotProvider plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry()
                    .getPlotProvider(plotConfig.getPlotType());
            if (plotProvider != null && !plotProvider.isCombinable()) {
                canAddPlot = false;
                break;
            }
        }

        // the add button goes in the row below the last plot panel
        gbc.gridy += 1;
        gbc.insets = new Insets(5, 0, 0, 0);
        LinkLocalButton addPlotButton = new LinkLocalButton(new ResourceAction("persistent_charts.configuration.plots.add_plot") {

            @Override
            protected void loggedActionPerformed(ActionEvent e) {
                ChartData data = provider.getData();

                // Without chart data there is nothing to suggest a plot for, so the click does
                // nothing.
                if (data == null) {
                    return;
                }

                // When plots already exist, suggestions are limited to combinable types of the
                // same chart type as the first plot with a registered provider.
                boolean onlyCombinable = !chartConfig.getPlotConfigurations().isEmpty();
                // Chart type is taken from the first existing plot whose type has a registered
                // provider; plots without a provider are skipped.
                String chartType = chartConfig.getPlotConfigurations().stream()
                        .map(plotConfig -> HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType()))
                        .filter(Objects::nonNull).findFirst().map(PlotProvider::getChartType).orElse(null);
                // When plots exist but none of them has a registered provider, no chart type can
                // restrict the suggestions, so the click is ignored.
                if (onlyCombinable && chartType == null) {
                    return;
                }
                // Passes Integer.MAX_VALUE as the second argument, whereas addPlot's first-plot
                // branch passes 1 and then reads only element 0.
                addPlot(data, chartConfig, PlotConfigUtilities.INSTANCE.getSuggestedDefaultPlotProvider(provider.getData(),
                        Integer.MAX_VALUE, onlyCombinable, chartType, availablePlotTypes));
            }
        });
        add(addPlotButton, gbc);

        if (canAddPlot) {
            addPlotButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plots.add_plot.tip"));
        } else {
            // The button stays in the layout but disabled, with a tooltip explaining that an
            // existing plot cannot be combined.
            addPlotButton.setEnabled(false);
            addPlotButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plots.add_plot.uncombinable.tip"));
        }
    }


    /**
     * suggestedPlotProviders is used only when plots already exist; for an empty chart the method
     * asks for its own single suggestion without the combinable restriction.
     */
    private void addPlot(ChartData data, ChartConfiguration chartConfig, List<PlotProvider> suggestedPlotProviders) {


        boolean otherPlotsConfigured = !chartConfig.getPlotConfigurations().isEmpty();
        // first plot: use the best suggested provider
        if (!otherPlotsConfigured) {
            // Top suggestion for an empty chart, with no chart-type restriction and combinable
            // types not required.
            List<PlotProvider> suggestedProviders = PlotConfigUtilities.INSTANCE.getSuggestedDefaultPlotProvider(data, 1, false,
                    null, availablePlotTypes);
            PlotProvider plotProvider;
            if (suggestedProviders.isEmpty()) {
                // use scatter plot per default
                plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider("scatter");
                // Without a scatter provider and without any suggestion, nothing can be created,
                // so the failure is logged and the configuration stays unchanged.
                if (plotProvider == null) {
                    LogService.getRoot().log(Level.SEVERE, "No plot providers registered! Cannot add new plot.");
                    return;
                }
            } else {
                plotProvider = suggestedProviders.get(0);
            }

            ChartPlotConfiguration newPlotConfig = ChartConfigUtilities.INSTANCE
                    .createEmptyPlotConfiguration(plotProvider.getPlotType());
            // Defaults are derived from the chart's current x-axis column and the data before the
            // plot is appended.
            plotProvider.fillPlotConfigurationWithSuggestedDefaults(newPlotConfig,
                    chartConfig.getXAxisConfiguration().getColumn(), data);

            List<ChartPlotConfiguration> plotConfigList = chartConfig.getPlotConfigurations();
            plotConfigList.add(newPlotConfig);
            chartConfig.setPlotConfigurations(plotConfigList);
            // The new plot is the only one, so event index 0 points at it.
            eventDistributor.fireConfigurationChangedEvent(0);
            return;
        }

        boolean isXColumnSupported = false;
        boolean isAnyPlotAggregated = false;
        Set<Aggregation> usedAggregations = new HashSet<>();
        Set<String> existingPlotCols = new HashSet<>();

        PlotProvider firstPlotProvider = null;
        String colorGroupCol = null;
        String groupByCol = null;

        // Gathers what a new plot must be consistent with; only plots whose type has a registered
        // provider contribute.
        for (ChartPlotConfiguration plotConfig : chartConfig.getPlotConfigurations()) {
            PlotProvider plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry()
                    .getPlotProvider(plotConfig.getPlotType());
            if (plotProvider != null) {
                if (firstPlotProvider == null) {
                    firstPlotProvider = plotProvider;
                }

                // OR across plots: x-axis support counts as true if any existing plot supports the
                // x-axis column.
                isXColumnSupported |= plotProvider.supportsXAxisColumn(plotConfig);

                ChartPlotAggregationConfiguration aggregationConfig = plotConfig.getAggregationConfiguration();

                if (plotProvider.getAggregationSupport() != AggregationSupport.NONE && aggregationConfig.isEnabled()) {
                    isAnyPlotAggregated = true;
                    // Later aggregated plots with a non-empty group-by overwrite earlier ones, so
                    // the last such plot's first group-by column wins; an empty list keeps the
                    // previous value.
                    groupByCol = !aggregationConfig.getGroupByColumns().isEmpty() ? aggregationConfig.getGroupByColumns().get(0)
                            : groupByCol;
                    usedAggregations.add(aggregationConfig.getAggregationFunction());
                }

                // The first plot that has a non-null color_group entry supplies the color group
                // for the new plot.
                if (colorGroupCol == null) {
                    colorGroupCol = plotConfig.getAdditionalColumns().get("color_group");
                }

                existingPlotCols.addAll(plotConfig.getColumns());
            }
        }

        // Effectively final copies so the values can be read inside the lambda below.
        boolean finalXColSupport = isXColumnSupported;
        boolean finalExistingPlotAggregated = isAnyPlotAggregated;
        String finalExistingGroupByCol = groupByCol;
        String finalColorGroupCol = colorGroupCol;
        List<ChartPlotConfiguration> plotConfigurations = chartConfig.getPlotConfigurations();

        List<String> plotsStillAvailable = PlotConfigUtilities.INSTANCE
                .getCombinablePlotTypes(firstPlotProvider.getChartType(), availablePlotTypes);
        List<String> usedPlotTypes = plotConfigurations.stream().map(ChartPlotConfiguration::getPlotType)
                .collect(Collectors.toList());

        // Column and bar are treated as the same type: if either is already used, both count as
        // used. Example: existing ["column"] with combinable ["column","bar","line"] leaves
        // notYetUsedTypes as ["line"].
        if (usedPlotTypes.contains("column")) {
            usedPlotTypes.add("bar");
        } else if (usedPlotTypes.contains("bar")) {
            usedPlotTypes.add("column");
        }

        List<String> notYetUsedTypes = plotsStillAvailable.stream()
                .filter(type -> !usedPlotTypes.contains(type) && !"vector".equals(type))
                .collect(Collectors.toList());

        if (!suggestedPlotProviders.isEmpty()) {
            List<PlotProvider> compProviders = suggestedPlotProviders.stream().filter(provider -> {

                // A trial configuration with no columns is built per candidate only to query its
                // limits under the inherited aggregation settings.
                ChartPlotConfiguration potentiallyAggregatedConfig = provideInitialPlotConfig(provider.getPlotType(),
                        Collections.emptySet(), finalColorGroupCol, finalExistingPlotAggregated, finalExistingGroupByCol,
                        usedAggregations);

                // Candidates that cannot show every row of the data under those settings are
                // dropped.
                if (provider.getMaxSupportedDataPoints(potentiallyAggregatedConfig) < data.size()) {
                    return false;
                }

                // Keeps only candidates whose x-axis support matches the existing plots, so all
                // plots agree on whether they use the x-axis column.
                return provider.supportsXAxisColumn(potentiallyAggregatedConfig) == finalXColSupport;
            }).collect(Collectors.toList());

            // No compatible provider means nothing is added and no event is fired.
            if (compProviders.isEmpty()) {
                return;
            }

            // prefer a plot type that has not been used yet, otherwise take the first compatible one
            PlotProvider selectedProvider = compProviders.stream().filter(provider -> notYetUsedTypes.contains(provider.getPlotType()))
                    .findFirst().orElse(compProviders.get(0));

            // The group by and aggregation should be inferred from the existing plots.
            // We find some column to use for the new plot that fits the existing ones
            ChartPlotConfiguration initialPlotConfig = provideInitialPlotConfig(selectedProvider.getPlotType(), existingPlotCols,
                    colorGroupCol, finalExistingPlotAggregated, finalExistingGroupByCol, usedAggregations);

            selectedProvider.fillPlotConfigurationWithSuggestedDefaults(initialPlotConfig,
                    chartConfig.getXAxisConfiguration().getColumn(), data);

            plotConfigurations.add(initialPlotConfig);
            chartConfig.setPlotConfigurations(plotConfigurations);
            // The new plot is appended, so its index is size - 1.
            eventDistributor.fireConfigurationChangedEvent(plotConfigurations.size() - 1);
        }
    }

    /**
     * Builds an empty configuration of plotType that mirrors the existing plots' aggregation
     * setup, columns and color group; the given collections are only read.
     */
    private ChartPlotConfiguration provideInitialPlotConfig(String plotType, Collection<String> existingPlotColumns, String colorGroup,
                                                            boolean finalExistingPlotAggregated, String finalExistingGroupByAtt, Collection<Aggregation> usedAggregations) {
        ChartPlotConfiguration emptyPlotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration(plotType);

        // Aggregation is enabled on the new plot whenever any existing plot aggregates; the
        // group-by column is set only when one was found.
        if (finalExistingPlotAggregated) {
            // The group by and aggregation can be inferred from the existing plots
            emptyPlotConfig.getAggregationConfiguration().setEnabled(true);
            if (finalExistingGroupByAtt != null) {
                emptyPlotConfig.getAggregationConfiguration().setGroupByColumns(Collections.singletonList(finalExistingGroupByAtt));
            }

            // Picks the first aggregation in enum declaration order that no existing plot uses,
            // never COUNT; if every other function is already used, the default from the empty
            // configuration stays.
            for (Aggregation aggregation : Aggregation.values()) {
                if (!usedAggregations.contains(aggregation) && aggregation != Aggregation.COUNT) {
                    emptyPlotConfig.getAggregationConfiguration().setAggregationFunction(aggregation);
                    break;
                }
            }
        }
        // We find some column to use for the new plot that fits the existing ones
        emptyPlotConfig.setColumns(new ArrayList<>(existingPlotColumns));

        Map<String, String> additionalColumns = emptyPlotConfig.getAdditionalColumns();
        // The color_group entry is written even when colorGroup is null, and the map is then set
        // back on the configuration.
        additionalColumns.put("color_group", colorGroup);
        emptyPlotConfig.setAdditionalColumns(additionalColumns);

        return emptyPlotConfig;
    }
}
