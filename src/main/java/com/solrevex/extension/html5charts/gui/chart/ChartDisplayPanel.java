package com.solrevex.extension.html5charts.gui.chart;

import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.exceptions.ChartCreationAbortedException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartCreationProgress;
import com.solrevex.charts.util.ProgressMonitor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.gui.tools.ProgressThread;
import com.solrevex.tools.DateTools;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;
import com.solrevex.tools.usagestats.ActionStatisticsCollector;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JPanel;

/**
 * Panel to display charts.
 *
 * <p>This is the main view for a chart visualization. It registers itself to <i>eventDistributor</i>
 * to receive updates about changes in configuration and data and adjusts the view accordingly.</p>
 *
 */
public class ChartDisplayPanel extends JPanel {

    /**
     * provides the actual configuration and data for created plots
     */
    private ChartConfigurationProvider provider;
    /**
     * event distributor, handles general events around configuration
     */
    private ChartConfigurationEventDistributor eventDistributor;
    /**
     * Passed to the GUI provider when the chart GUI is created; the lightweight form should show
     * fewer controls.
     */
    private final boolean lightweightDisplay;

    /**
     * contains a reference to the current PM, is removed once completed or aborted
     */
    private volatile AtomicReference<ProgressMonitor> lastProgressMonitor;
    /**
     * the actually shown gui
     */
    private ChartGUI gui;


    /**
     * Constructor. This class registers itself to the given <i>eventDistributor</i>.
     *
     * @param provider
     * 		provides the actual configuration and data for created plots
     * @param eventDistributor
     * 		event distributor, handles general events around configuration
     */
    public ChartDisplayPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor) {
        this(provider, eventDistributor, false);
    }

    /**
     * Constructor. This class registers itself to the given <i>eventDistributor</i>.
     *
     * @param provider
     * 		provides the actual configuration and data for created plots
     * @param eventDistributor
     * 		event distributor, handles general events around configuration
     * @param lightweightDisplay
     * 		if true, the display panel should minimize amount of ui controls
     */
    public ChartDisplayPanel(ChartConfigurationProvider provider, ChartConfigurationEventDistributor eventDistributor, boolean lightweightDisplay) {
        // Both are needed at once for listener registration and later updates, so null is rejected
        // early rather than failing on the first event.
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null!");
        }
        if (eventDistributor == null) {
            throw new IllegalArgumentException("eventDistributor must not be null!");
        }

        this.provider = provider;
        this.eventDistributor = eventDistributor;
        this.eventDistributor.registerEventListener(e -> {

            switch (e.getEventType()) {
                case INIT_DONE:
                case SETTING_CHANGED:
                case PLOT_CHANGED:
                case CONFIGURATION_CHANGED:
                    // Unlike the control panel, setting and plot changes also redraw the chart.
                    updateChart(e);
                    break;
                default:
                    break;
            }
        });
        // Assigned before initGUI, which reads it to pick the GUI variant.
        this.lightweightDisplay = lightweightDisplay;
        initGUI();
    }

    public ChartGUI getChartGUI() {
        return gui;
    }

    public void disposeChartPanel() {
        if (gui != null) {
            gui.disposeGUI();
        }
        AtomicReference<ProgressMonitor> lastReference = lastProgressMonitor;
        if (lastReference != null) {
            ProgressMonitor
                    lPM = lastReference.get();
            if (lPM != null) {
                lPM.abort();
                // Clearing both the field and the shared reference keeps the watchdog from
                // reporting further progress and lets updateChart skip the abort next time.
                lastProgressMonitor = null;
                lastReference.set(null);
            }
        }
    }

    /**
     * inits the gui
     */
    private void initGUI() {
        gui = ChartGUIRegistry.INSTANCE.getChartGUIProvider().createGuiInstance(lightweightDisplay);
        setLayout(new BorderLayout());
        add(gui.getComponent(), BorderLayout.CENTER);

    }

    /**
     * replaces the plot with an updated version
     *
     * @param e
     * 		the causing event
     */
    private void updateChart(final ChartEvent e) {
        ChartConfiguration config = provider.getConfiguration();
        ChartData data = provider.getData();

        if (config == null || data == null) {
            return;
        }

        HTML5ChartProvider chartProvider = HTML5ChartRegistry.INSTANCE.getChartProvider();

        // abort a previous chart creation that may still be running
        AtomicReference<ProgressMonitor> lastReference = lastProgressMonitor;
        // Any running creation is aborted before a new one starts, so only the latest
        // configuration finishes and is shown.
        if (lastReference != null) {
            ProgressMonitor
                    lPM = lastProgressMonitor.get();
            if (lPM != null) {
                lPM.abort();
            }
        }

        ProgressMonitor progressMonitor = chartProvider.createProgressMonitorForChartCreation(config, data);
        // The reference is shared by the worker, the watchdog and this panel; setting it to null
        // marks the run as finished for all three.
        AtomicReference<ProgressMonitor> currentPM = new AtomicReference<>(progressMonitor);
        lastProgressMonitor = currentPM;

        /**
         * used for progress bar.
         * use identityHashCodes of input as ID. this way we don't carry a reference here.
         */
        final String id = "persistent_charts.creation_" + System.identityHashCode(data) + "_" + System.identityHashCode(config);
        ProgressThread pt = new ProgressThread("persistent_charts.creation") {
            @Override
            public void run() {
                try {
                    // Works on a deep copy so the timezone default and hidden animation flags
                    // never touch the user's configuration.
                    ChartConfiguration copiedConfig = ChartConfigUtilities.INSTANCE.createDeepCopy(config);

                    // if timezone is not set, use preferred timezone from preferences
                    if (copiedConfig.getGeneralConfiguration().getTimeZone() == null) {
                        copiedConfig.getGeneralConfiguration().setTimeZone(DateTools.INSTANCE.getPreferredTimeZone().toZoneId().getId());
                    }

                    // flip hidden plot animation value where applicable
                    ChartEvent.EventType eventType = e.getEventType();
                    // A full refresh happens on initial load, or when there is exactly one plot
                    // whose type contains "3d".
                    boolean fullRefresh = eventType == ChartEvent.EventType.INIT_DONE ||
                            (copiedConfig.getPlotConfigurations().size() == 1 && copiedConfig.getPlotConfigurations().get(0).getPlotType().contains("3d"));
                    // Only the plots named by the event get the animation flag, e.g. indices [1]
                    // on three plots sets false, true, false.
                    if (eventType.getAffectedPlotIndices() != null && eventType.getAffectedPlotIndices().length > 0) {
                        List<Integer> plotIndicesThatTriggeredUpdate = Arrays.stream(eventType.getAffectedPlotIndices())
                                .boxed().collect(Collectors.toList());
                        for (int i = 0; i < copiedConfig.getPlotConfigurations().size(); i++) {
                            copiedConfig.getPlotConfigurations().get(i).getTypeSpecificConfiguration()
                                    .setValue("hidden-flag-animation", plotIndicesThatTriggeredUpdate.contains(i));
                        }
                    } else {
                        // if specific indices are unknown, assume all plots triggered update and set "hidden-flag" animation to true
                        for (ChartPlotConfiguration plotConfig : copiedConfig.getPlotConfigurations()) {
                            plotConfig.getTypeSpecificConfiguration().setValue("hidden-flag-animation", true);
                        }
                    }

                    gui.setChartDescription(chartProvider.createChartDescriptionContainer(copiedConfig, data, currentPM.get()), fullRefresh);
                    ActionStatisticsCollector.getInstance().logHTML5VisualizationSuccess(config.getPlotConfigurations().stream().map(ChartPlotConfiguration::getPlotType).collect(Collectors.toList()));
                } catch (ChartCreationAbortedException e1) {
                    // An aborted run is expected when a newer update replaces it, so it is neither
                    // logged nor shown as an error.
                    currentPM.set(null);
                } catch (ChartGenerationException e1) {
                    ActionStatisticsCollector.getInstance().log("html5_visualization", "chart_creation", "failed");
                    currentPM.set(null);
                    // Generation errors are shown through a localized message keyed by the
                    // exception key.
                    gui.setError(I18N.getErrorMessage("chart.error." + e1.getKey(), e1.getArguments()));
                    if (e1.getCause() != null) {
                        LogService.getRoot().log(Level.WARNING, "Failed to create chart.", e1.getCause());
                        ActionStatisticsCollector.getInstance().logHTML5VisualizationException(
                                config.getPlotConfigurations().stream().map(ChartPlotConfiguration::getPlotType).collect(Collectors.toList()), e1.getCause());
                    } else {
                        ActionStatisticsCollector.getInstance().logHTML5VisualizationFailure(
                                config.getPlotConfigurations().stream().map(ChartPlotConfiguration::getPlotType).collect(Collectors.toList()), e1);
                    }
                } catch (Exception e1) {
                    ActionStatisticsCollector.getInstance().logHTML5VisualizationException(
                            config.getPlotConfigurations().stream().map(ChartPlotConfiguration::getPlotType).collect(Collectors.toList()), e1);
                    currentPM.set(null);
                    String message = e1.getMessage();
                    // Falls back to toString so the user never sees an empty error for exceptions
                    // without a message.
                    gui.setError(message != null ? message : e1.toString());
                    LogService.getRoot().log(Level.WARNING, "Failed to create chart.", e1);
                }
            }


            @Override
            public String getID() {
                return id;
            }
        };

        // Progress is reported in percent; the watchdog copies the monitor's progress into this
        // listener.
        pt.getProgressListener().setTotal(100);
        pt.setDependencyPopups(false);
        pt.addDependency(id);
        // Daemon timer, so a stuck watchdog cannot keep the JVM alive. It polls every 100 ms until
        // the run completes, aborts or is cancelled.
        Timer watchDog = new Timer(true);
        watchDog.schedule(new TimerTask() {

            @Override
            public void run() {
                ProgressMonitor lPM = currentPM.get();
                // A user cancel of the progress thread is passed on as an abort of the chart
                // creation.
                if (pt.isCancelled()) {
                    if (lPM != null) {
                        lPM.abort();
                    }
                    watchDog.cancel();
                    watchDog.purge();
                    currentPM.set(null);
                } else if (lPM != null) {
                    if (lPM.getStatus() == ChartCreationProgress.Status.COMPLETED || lPM.getStatus() == ChartCreationProgress.Status.ABORTED) {
                        pt.getProgressListener().complete();
                        watchDog.cancel();
                        watchDog.purge();
                        currentPM.set(null);
                    } else {
                        pt.getProgressListener().setCompleted(lPM.getProgress());
                    }
                } else {
                    // no progress monitor left -> cancel the progress thread
                    pt.cancel();

                }
            }
        }, 100, 100);

        pt.start();

    }
}
