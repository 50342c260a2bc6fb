package com.solrevex.extension.html5charts.gui;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.repository.DataEntry;
import com.solrevex.repository.IOObjectEntry;
import com.solrevex.repository.PersistentContentMapperStore;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryLocationBuilder;
import com.solrevex.repository.versioned.FilesystemRepositoryAdapter;
import com.solrevex.tools.LogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.event.EventListenerList;

/**
 * Model for a chart containing the underlying {@link ChartData} as well as the current
 * {@link ChartConfiguration}.
 *
 */
public class ChartModel implements ChartConfigurationProvider, ChartConfigurationEventDistributor {

    /**
     * Appended to the content key, so the stored configuration is addressed as a JSON entry.
     */
    private static final String JSON_FILE_ENDING = ".json";

    private ChartData data;
    private final ChartConfiguration defaultConfiguration;
    private ChartConfiguration configuration;
    private List<String> availablePlotTypes;
    private EventListenerList eventListener = new EventListenerList();
    private String contentKey;
    private Class<? extends DataEntry> entryClass;
    private boolean allowUserConfiguration;

    /**
     * Creates a model with the given data and {@link ChartConfiguration}. It also initializes the internal {@link EventListenerList}.
     *
     * @param chartData
     *            the data and configuration which should be registered; must not be {@code null}
     * @param allowUserConfiguration
     *            allows the user to configure the chart
     * @param availablePlotTypes
     *            determines the available plot types for this chart
     * @param contentKey
     *            if not {@code null} and {@code allowUserConfiguration} is {@code true} the key is used to persist the chart configuration within the
     *            {@link com.solrevex.repository.PersistentContentStore}, however, the model will try to store it with the
     *            {@link ChartData#getSource()} or via a hash of the {@code chartData}
     *
     */
    public ChartModel(ChartData chartData, boolean allowUserConfiguration, List<String> availablePlotTypes, String contentKey, ChartConfiguration defaultConfiguration) {
        this(chartData, allowUserConfiguration, availablePlotTypes, contentKey, IOObjectEntry.class, defaultConfiguration);
    }

    /**
     * Creates a model with the given data and {@link ChartConfiguration}. It also initializes the internal {@link EventListenerList}.
     *
     * @param chartData
     *            the data and configuration which should be registered; must not be {@code null}
     * @param allowUserConfiguration
     *            allows the user to configure the chart
     * @param availablePlotTypes
     *            determines the available plot types for this chart
     * @param contentKey
     *            if not {@code null} and {@code allowUserConfiguration} is {@code true} the key is used to persist the chart configuration within the
     *            {@link com.solrevex.repository.PersistentContentStore}, however, the model will try to store it with the
     *            {@link ChartData#getSource()} or via a hash of the {@code chartData}
     * @param entryClass
     *            specifies the expected data entry type of the location used to store the configuration; {@link IOObjectEntry} if {@code null}
     *
     */
    public ChartModel(ChartData chartData, boolean allowUserConfiguration, List<String> availablePlotTypes, String contentKey, Class<? extends DataEntry> entryClass, ChartConfiguration defaultConfiguration) {
        this.data = chartData;
        this.allowUserConfiguration = allowUserConfiguration;
        // Copied so later changes to the caller's list do not alter this model. Null means all
        // plot and map types are available.
        this.availablePlotTypes = availablePlotTypes != null ? new ArrayList<>(availablePlotTypes) : PlotConfigUtilities.INSTANCE.getAllPlotAndMapTypes();
        this.contentKey = contentKey;
        // Null falls back to IOObjectEntry, so getEntryClass never returns null.
        this.entryClass = entryClass != null ? entryClass : IOObjectEntry.class;
        this.defaultConfiguration = defaultConfiguration;
        // A configuration is restored only when all three hold: data exists, a content key exists
        // and user configuration is allowed. Otherwise a default is always built below.
        if (data != null && getContentKey() != null && isUserConfigurationAllowed()) {
            // will use data source instead of content hash:
            String source = data.getSource();
            // Only a source containing the repository separator is treated as a repository
            // location.
            if (source != null && !source.trim().isEmpty() && source.contains(String.valueOf(RepositoryLocation.SEPARATOR))) {
                // try to get existing configuration first
                try {
                    RepositoryLocation repoLoc = new RepositoryLocationBuilder().withFailIfDuplicateIOObjectExists(false).buildFromAbsoluteLocation(source);
                    RepositoryLocation finalLocation;
                    // Only filesystem repositories use the caller's entry class. All other
                    // repositories expect an IOObjectEntry at the location.
                    if ((Object) repoLoc.getRepository() instanceof FilesystemRepositoryAdapter) {
                        finalLocation = new RepositoryLocationBuilder().withExpectedDataEntryType(entryClass).withFailIfDuplicateIOObjectExists(false).buildFromAbsoluteLocation(source);
                    } else {
                        finalLocation = new RepositoryLocationBuilder().withExpectedDataEntryType(IOObjectEntry.class).withFailIfDuplicateIOObjectExists(false).buildFromAbsoluteLocation(source);
                    }
                    // try to retrieve the normal key first
                    String json = PersistentContentMapperStore.INSTANCE.retrieve(getContentKey(), finalLocation);
                    // A null result means nothing is stored under this key, so the configuration
                    // stays null and the fallbacks below apply.
                    if (json != null) {
                        this.configuration = ChartConfigUtilities.INSTANCE.createConfigurationFromJson(json);
                    }

                } catch (Exception e) {
                    // Any restore failure is only logged, and construction continues with the
                    // fallbacks.
                    LogService.getRoot().log(Level.WARNING, "Failed to restore chart configuration.", e);
                }
            }
            // A supplied default configuration takes precedence over a configuration stored under
            // the data hash. The hash is only consulted when no default exists.
            if (configuration == null) {
                if (defaultConfiguration != null) {
                    setDefaultConfigAsNormalConfig();

                } else {
                    // if still not set try to retrieve it via hash
                    try {
                        // The hash identifies the data itself, so a configuration stored this way
                        // can match data with no repository source.
                        String columnHash = PersistentContentMapperStore.INSTANCE.createHash(data);
                        String json = PersistentContentMapperStore.INSTANCE.retrieve(getContentKey(), columnHash);
                        if (json != null) {
                            this.configuration = ChartConfigUtilities.INSTANCE.createConfigurationFromJson(json);
                            // The title is rebuilt from the current data's name and source,
                            // because the stored configuration may carry the title of other data
                            // with the same hash.
                            String title = HTML5ChartGenerationUtilities.INSTANCE.createTitle(data.getName(), data.getSource());
                            this.configuration.getTitleConfiguration().setTitle(title);

                        }
                    } catch (Exception e) {
                        LogService.getRoot().log(Level.WARNING, "Failed to restore chart configuration.", e);
                    }
                }
            }

        }
        // reset configuration if none could be restored
        if (this.configuration == null) {
            // Guarantees a non-null configuration after construction whenever reset produces one.
            resetConfiguration();
        }
    }

    @Override
    public ChartData getData() {
        return this.data;
    }

    @Override
    public ChartConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public EventListenerList getEventListener() {
        return this.eventListener;
    }

    /**
     * @return the plotTypes
     */
    public List<String> getAvailablePlotTypes() {
        // Returns a copy, so callers cannot change the available plot types.
        return new ArrayList<>(availablePlotTypes);
    }

    /**
     * @param configuration
     *            the configuration to set
     */
    public void setConfiguration(ChartConfiguration configuration) {
        this.configuration = configuration;

        // Every replacement fires INIT_DONE. ChartViewer reacts by restoring the scroll position
        // and storing the settings.
        fireEvent(ChartEvent.EventType.INIT_DONE);
    }

    /**
     * Resets the configuration to a default configuration for {@link #getData()}.
     */
    public void resetConfiguration() {
        if (defaultConfiguration != null) {
            setDefaultConfigAsNormalConfig();

        } else {
            // Without a default, the chart provider suggests a configuration for the data, limited
            // to the available plot types.
            setConfiguration(HTML5ChartRegistry.INSTANCE.getChartProvider().createSuggestedDefaultConfiguration(data, false, getAvailablePlotTypes()));
        }
    }

    String getContentKey() {
        // For example, key "abc" becomes "abc.json". A null key stays null, which disables
        // persistence.
        return contentKey != null ? contentKey + JSON_FILE_ENDING : null;
    }

    Class<? extends DataEntry> getEntryClass() {
        return entryClass;
    }

    boolean isUserConfigurationAllowed() {
        return allowUserConfiguration;
    }

    private void setDefaultConfigAsNormalConfig() {
        try {
            // A deep copy is taken so that user edits never change the shared default
            // configuration.
            setConfiguration(ChartConfigUtilities.INSTANCE.createDeepCopy(defaultConfiguration));
        } catch (IOException e) {
            LogService.getRoot().log(Level.WARNING, "Failed to use default chart configuration due to unexpected error", e);
            // If copying fails, a suggested configuration is used, so a configuration is still
            // set.
            setConfiguration(HTML5ChartRegistry.INSTANCE.getChartProvider().createSuggestedDefaultConfiguration(data, false, getAvailablePlotTypes()));
        }
    }
}
