/*
 * Shows a chart for a ChartModel in a Swing panel: a browser-based display sits in the center and,
 * when the model allows user configuration, a scrollable side panel holds the control widgets plus
 * export, import and reset buttons. The constructor registers a listener on the model before
 * building the GUI. The GUI build ends by firing INIT_DONE, so that listener runs once right away.
 * From then on, each configuration event persists the current configuration in a background
 * thread, and some events also restore the side panel's scroll position.
 */
package com.solrevex.extension.html5charts.gui;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.chart.ChartControlPanel;
import com.solrevex.extension.html5charts.gui.chart.ChartDisplayPanel;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.gui.ApplicationFrame;
import com.solrevex.gui.CleanupRequiringComponent;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.ExtendedJScrollPane;
import com.solrevex.gui.tools.ProgressThread;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.dialogs.ConfirmDialog;
import com.solrevex.repository.MalformedRepositoryLocationException;
import com.solrevex.repository.PersistentContentMapperStore;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryLocationBuilder;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.io.FileUtils;

/**
 * Wraps a browser based chart and provides handling regarding the displayed data.
 *
 */
public class ChartViewer extends JPanel implements CleanupRequiringComponent {

    /**
     * Supplies data and configuration, and is also the event source the listener in the
     * constructor is attached to.
     */
    private ChartModel model;
    /**
     * Assigned in initGUI; cleanUp relies on it being set.
     */
    private ChartDisplayPanel chartPanel;
    /**
     * Stays null unless user configuration is allowed, which is why the scroll helpers check that
     * flag or null first.
     */
    private JScrollPane scrollPane;
    /**
     * Viewport position captured on CONFIGURATION_CHANGED; while null, restoring scrolls to the
     * top-left corner.
     */
    private Point lastConfigurationViewportPosition;

    /**
     * Creates the chart viewer with the given model and prepares the chart panel, i.e. the HTML based browser.
     *
     * @param model
     *            the base of this viewer; must not be {@code null}
     */
    public ChartViewer(ChartModel model) {
        if (model == null) {
            throw new IllegalArgumentException("model must not be null!");
        }
        this.model = model;
        // Registered before initGUI so that the INIT_DONE fired at its end is already received
        // here.
        model.registerEventListener(e -> {
            switch (e.getEventType()) {
                // No break here: INIT_DONE restores the scroll position and then falls through to
                // store the settings, just like SETTING_CHANGED and PLOT_CHANGED.
                case INIT_DONE:
                    restoreScrollPosition();
                case SETTING_CHANGED:
                case PLOT_CHANGED:
                    storeSettings();
                    break;
                case CONFIGURATION_CHANGED:
                    // Captures where the side panel is scrolled so the restore below returns there
                    // instead of to (0, 0); it is null when no scroll pane exists.
                    lastConfigurationViewportPosition = scrollPane != null ? scrollPane.getViewport().getViewPosition() : null;
                    storeSettings();
                    restoreScrollPosition();
                    break;

            }

        });

        initGUI();
    }

    /**
     * Provides the model of this viewer.
     *
     * @return the model; not {@code null}
     */
    public ChartModel getModel() {
        return this.model;
    }

    /**
     * Releases the browser-backed display panel created in initGUI.
     */
    @Override
    public void cleanUp() {
        // cleanly dispose the web based chart panel
        this.chartPanel.disposeChartPanel();
    }

    private void initGUI() {


        // Pins the preferred width to 215 pixels while keeping the height the panel computes
        // itself; the enclosing scroll pane never scrolls horizontally, so this width bounds the
        // side panel.
        ChartControlPanel controlPanel = new ChartControlPanel(model, model, model.getAvailablePlotTypes()) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(215, super.getPreferredSize().height);
            }
        };
        controlPanel.setOpaque(true);
        controlPanel.setBackground(Colors.WHITE);
        chartPanel = new ChartDisplayPanel(model, model);
        chartPanel.setOpaque(true);
        chartPanel.setBackground(Colors.WHITE);
        // setup main layout
        setLayout(new BorderLayout());

        add(chartPanel, BorderLayout.CENTER);
        // The control panel and buttons are added only when the model allows user configuration;
        // otherwise only the chart display is shown and scrollPane stays null.
        if (model.isUserConfigurationAllowed()) {

            // enclose control panel and add buttons
            JPanel wrapperPanel = new JPanel(new BorderLayout());
            wrapperPanel.setOpaque(true);
            wrapperPanel.setBackground(Colors.WHITE);
            wrapperPanel.add(controlPanel, BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.TAB_BORDER));
            buttonPanel.setOpaque(true);
            buttonPanel.setBackground(Colors.WHITE);
            JButton exportButton = new JButton(new ResourceAction("persistent_charts.configuration.export") {

                @Override
                protected void loggedActionPerformed(ActionEvent e) {
                    try {
                        // The JSON is built before the file chooser opens, so a serialization
                        // failure shows the error dialog without asking for a file.
                        String json = ChartConfigUtilities.INSTANCE.createJsonFromConfiguration(model.getConfiguration(), true);
                        File file = SwingTools.chooseFile(ApplicationFrame.getApplicationFrame(), "persistent_charts.export_chart", null, false, false, new String[]{"json"},
                                new String[]{I18N.getGUILabel("persistent_charts.configuration.export.file.description")});
                        // No file chosen: nothing is written.
                        if (file == null) {
                            return;
                        }
                        // An existing file is overwritten only after the user answers YES.
                        if (file.exists()) {
                            int returnVal = SwingTools.showConfirmDialog("export_image", ConfirmDialog.YES_NO_OPTION, file.getName());
                            if (returnVal != ConfirmDialog.YES_OPTION) {
                                return;
                            }
                        }
                        // CREATE together with TRUNCATE_EXISTING replaces any old content rather
                        // than appending to it or leaving stale trailing bytes.
                        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

                    } catch (IOException ex) {
                        SwingTools.showSimpleErrorMessage("cannot_export_chart_config", ex, ex.getMessage());
                    }
                }
            });
            buttonPanel.add(exportButton);
            JButton importButton = new JButton(new ResourceAction("persistent_charts.configuration.import") {

                @Override
                protected void loggedActionPerformed(ActionEvent e) {
                    try {
                        File file = SwingTools.chooseFile(ApplicationFrame.getApplicationFrame(), "persistent_charts.import_chart", null, true, false, new String[]{"json"},
                                new String[]{I18N.getGUILabel("persistent_charts.configuration.export.file.description")});
                        if (file == null) {
                            return;
                        }
                        // The whole file is read as UTF-8, the same charset the export writes.
                        String json = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
                        if (json != null) {
                            ChartConfiguration chartConfig = ChartConfigUtilities.INSTANCE.createConfigurationFromJson(json);
                            // setConfiguration fires INIT_DONE, so the listener stores the
                            // imported configuration and restores the scroll position.
                            model.setConfiguration(chartConfig);
                        }

                    } catch (IOException ex) {
                        SwingTools.showSimpleErrorMessage("persistent_charts.configuration.import_failed", ex, ex.getMessage());
                    }
                }
            });
            buttonPanel.add(importButton);
            JButton resetButton = new JButton(new ResourceAction("persistent_charts.configuration.reset") {

                @Override
                protected void loggedActionPerformed(ActionEvent e) {
                    int result = SwingTools.showConfirmDialog("persistent_charts.configuration.reset", ConfirmDialog.OK_CANCEL_OPTION);
                    // Only an explicit cancel aborts; any other dialog result goes on to the
                    // reset.
                    if (result == ConfirmDialog.CANCEL_OPTION) {
                        return;
                    }
                    ChartData data = model.getData();
                    // The reset is skipped when the model has no data.
                    if (data != null) {
                        model.resetConfiguration();
                    }
                }
            });
            buttonPanel.add(resetButton);
            wrapperPanel.add(buttonPanel, BorderLayout.SOUTH);
            scrollPane = new ExtendedJScrollPane(wrapperPanel);
            scrollPane.setBorder(null);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            add(scrollPane, BorderLayout.WEST);
        }

        // Fired only after scrollPane is assigned, because INIT_DONE handling calls
        // restoreScrollPosition, which uses it.
        model.fireEvent(ChartEvent.EventType.INIT_DONE);
    }

    private void storeSettings() {
        // Nothing is persisted without a content key or when user configuration is disallowed.
        if (model.getContentKey() == null || !model.isUserConfigurationAllowed()) {
            return;
        }
        // Storing runs in a ProgressThread, so repository access happens off the thread that fired
        // the event.
        ProgressThread pt = new ProgressThread("persistent_charts.store_config") {

            @Override
            public void run() {

                ChartData data = model.getData();
                if (data != null) {
                    RepositoryLocation location = null;
                    String additionalHash = null;
                    String source = data.getSource();
                    // Only a non-blank source containing the repository separator is tried as a
                    // storage location; any other source goes straight to the hash fallback.
                    if (source != null && !source.trim().isEmpty() && source.contains(String.valueOf(RepositoryLocation.SEPARATOR))) {
                        // prefer the data source as storage location
                        try {
                            location = new RepositoryLocationBuilder().withExpectedDataEntryType(model.getEntryClass()).withFailIfDuplicateIOObjectExists(false).buildFromAbsoluteLocation(source);
                        } catch (MalformedRepositoryLocationException e) {
                            // A malformed location is only logged, which leaves location null so
                            // the hash below is used instead.
                            LogService.getRoot().log(Level.WARNING, "Cannot store chart configuration.", e);
                        }
                    }
                    // When store is called, exactly one of location and additionalHash is
                    // non-null.
                    if (location == null) {
                        additionalHash = PersistentContentMapperStore.INSTANCE.createHash(data);
                    }
                    try {
                        String json = ChartConfigUtilities.INSTANCE.createJsonFromConfiguration(model.getConfiguration(), true);
                        PersistentContentMapperStore.INSTANCE.store(model.getContentKey(), json, location, additionalHash);
                    } catch (IOException e) {
                        // Failures are only logged, since this runs in the background with no
                        // dialog.
                        LogService.getRoot().log(Level.WARNING, "Failed to store chart configuration.", e);
                    }

                }
            }
        };
        pt.start();
    }

    private void restoreScrollPosition() {

        // Without user configuration there is no scroll pane to move.
        if (!model.isUserConfigurationAllowed()) {
            return;
        }
        // A separate thread hands the move to the Swing event thread through invokeLater, so it
        // runs after the events already queued there.
        new Thread(() -> {
            // Falls back to (0, 0), the top of the side panel, when no position was captured.
            Point scrollTo = lastConfigurationViewportPosition != null ? lastConfigurationViewportPosition : new Point(0, 0);
            try {
                Thread.sleep(0);
                SwingTools.invokeLater(() -> scrollPane.getViewport().setViewPosition(scrollTo));
            } catch (InterruptedException ie) {
            }

        }).start();
    }

    /**
     * Builds a fresh configuration that keeps the current title and holds a single column plot
     * counting rows grouped by the value column itself, giving one bar per distinct value with its
     * count.
     */
    private void showAggregatedColumnChart(String valueColumn) {
        ChartConfiguration newChartConfig = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
        // use title from current chart
        newChartConfig.getTitleConfiguration().setTitle(model.getConfiguration().getTitleConfiguration().getTitle());
        ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration("column");
        plotConfig.setColumns(Collections.singletonList(valueColumn));
        plotConfig.getAggregationConfiguration().setEnabled(true);
        plotConfig.getAggregationConfiguration().setAggregationFunction(Aggregation.COUNT);
        plotConfig.getAggregationConfiguration().setGroupByColumns(Collections.singletonList(valueColumn));
        newChartConfig.setPlotConfigurations(Collections.singletonList(plotConfig));
        // setConfiguration fires INIT_DONE, so the new configuration is persisted and the scroll
        // position restored.
        model.setConfiguration(newChartConfig);
    }

    /**
     * Like the aggregated column chart, but with a single histogram plot of the value column split
     * into 10 bins.
     */
    private void showHistogramChart(String valueColumn) {
        ChartConfiguration newChartConfig = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
        // use title from current chart
        newChartConfig.getTitleConfiguration().setTitle(model.getConfiguration().getTitleConfiguration().getTitle());

        ChartPlotConfiguration plotConfig = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration("histogram");
        plotConfig.setColumns(Collections.singletonList(valueColumn));
        plotConfig.getTypeSpecificConfiguration().setValue("histogram_bin_number", 10);
        newChartConfig.setPlotConfigurations(Collections.singletonList(plotConfig));
        model.setConfiguration(newChartConfig);
    }

}
