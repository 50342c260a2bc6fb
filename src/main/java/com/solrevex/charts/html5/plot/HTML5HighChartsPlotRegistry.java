/*
 * Keeps a registry of HTML5 plot providers keyed by each provider's plot type, filled in the
 * constructor with the built-in line, area, scatter, column, statistical, hierarchical, pie-like,
 * range, flow, multivariate, word cloud and map providers. Registering and unregistering both
 * check the provider and its type and then update an insertion-ordered synchronized map. After the
 * map changes, they notify every listener in a synchronized list with a PlotRegistryEvent and the
 * affected provider. Lookups read the same map, and the full listing copies its values under the
 * map's lock, so callers get a snapshot in registration order.
 */
package com.solrevex.charts.html5.plot;

import com.solrevex.charts.event.PlotRegistryEvent;
import com.solrevex.charts.event.PlotRegistryEventListener;
import com.solrevex.charts.html5.plot.plots.HTML5AndrewsCurvesPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5AreaPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5AreaSplinePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5AreaStepPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5BarPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5BellcurvePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5BoxplotPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5CategoricalMapProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ChordPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ChoroplethMapProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ColumnPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5DeviationPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5FunnelPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5HeatmapPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5HistogramPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5LinePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5PackedBubblePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ParallelCoordinatesPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ParetoPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ParliamentPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5PiePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5PointMapProvider;
import com.solrevex.charts.html5.plot.plots.HTML5PyramidPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5RangeAreaPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5RangeAreaSplinePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5RangeAreaStepPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5RangeColumnPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5RangeErrorbarPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5SankeyPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5Scatter3DPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ScatterMatrixProvider;
import com.solrevex.charts.html5.plot.plots.HTML5ScatterPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5SplinePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5StepLinePlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5StreamgraphPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5TreemapPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5VectorPlotProvider;
import com.solrevex.charts.html5.plot.plots.HTML5WordcloudPlotProvider;
import com.solrevex.charts.plot.PlotRegistry;
import com.solrevex.charts.plot.provider.PlotProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link PlotRegistry} for the HTML5 {@link PlotProvider}s.
 *
 */
public final class HTML5HighChartsPlotRegistry implements PlotRegistry {

    /**
     * The LinkedHashMap keeps insertion order, so the listing returns providers in the order they
     * were registered. The synchronized wrapper serializes single get, put and remove calls on its
     * own lock, but iterating over it needs that lock held explicitly.
     */
    private final Map<String, PlotProvider> registeredProviders = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Listeners are notified in the order they were added, and a listener added twice is called
     * twice, since a list allows duplicates.
     */
    private final List<PlotRegistryEventListener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Field initializers run before this body, so the listener list is still empty and these
     * registrations fire events that reach no listener. If two built-in providers reported the
     * same plot type, the constructor would throw IllegalArgumentException.
     */
    public HTML5HighChartsPlotRegistry() {
        registerPlotProvider(new HTML5LinePlotProvider());
        registerPlotProvider(new HTML5StepLinePlotProvider());
        registerPlotProvider(new HTML5SplinePlotProvider());

        registerPlotProvider(new HTML5AreaPlotProvider());
        registerPlotProvider(new HTML5AreaStepPlotProvider());
        registerPlotProvider(new HTML5AreaSplinePlotProvider());

        registerPlotProvider(new HTML5ScatterPlotProvider());
        registerPlotProvider(new HTML5ScatterMatrixProvider());
        registerPlotProvider(new HTML5Scatter3DPlotProvider());

        registerPlotProvider(new HTML5ColumnPlotProvider());
        registerPlotProvider(new HTML5BarPlotProvider());
        registerPlotProvider(new HTML5StreamgraphPlotProvider());

        registerPlotProvider(new HTML5HistogramPlotProvider());
        registerPlotProvider(new HTML5BoxplotPlotProvider());
        registerPlotProvider(new HTML5BellcurvePlotProvider());

        registerPlotProvider(new HTML5HeatmapPlotProvider());
        registerPlotProvider(new HTML5TreemapPlotProvider());
        registerPlotProvider(new HTML5SunburstPlotProvider());

        registerPlotProvider(new HTML5PiePlotProvider());
        registerPlotProvider(new HTML5FunnelPlotProvider());
        registerPlotProvider(new HTML5PyramidPlotProvider());
        registerPlotProvider(new HTML5PackedBubblePlotProvider());
        registerPlotProvider(new HTML5ParliamentPlotProvider());

        registerPlotProvider(new HTML5ParetoPlotProvider());

        registerPlotProvider(new HTML5RangeColumnPlotProvider());
        registerPlotProvider(new HTML5RangeErrorbarPlotProvider());

        registerPlotProvider(new HTML5RangeAreaPlotProvider());
        registerPlotProvider(new HTML5RangeAreaStepPlotProvider());
        registerPlotProvider(new HTML5RangeAreaSplinePlotProvider());

        registerPlotProvider(new HTML5VectorPlotProvider());

        registerPlotProvider(new HTML5SankeyPlotProvider());
        registerPlotProvider(new HTML5ChordPlotProvider());

        registerPlotProvider(new HTML5DeviationPlotProvider());
        registerPlotProvider(new HTML5ParallelCoordinatesPlotProvider());
        registerPlotProvider(new HTML5AndrewsCurvesPlotProvider());

        registerPlotProvider(new HTML5WordcloudPlotProvider());

        //MAPS
        registerPlotProvider(new HTML5ChoroplethMapProvider());
        registerPlotProvider(new HTML5CategoricalMapProvider());
        registerPlotProvider(new HTML5PointMapProvider());
    }

    @Override
    public void registerPlotProvider(final PlotProvider provider) {
        // A null provider and a null, empty or whitespace-only type are rejected before the map is
        // touched. A type with surrounding whitespace still passes and is stored untrimmed.
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null!");
        }
        final String type = provider.getPlotType();
        if (type == null || type.trim().isEmpty()) {
            throw new IllegalArgumentException("type must not be null or empty!");
        }

        // Each type can be registered once; registering it again, even with the same instance,
        // throws instead of replacing the stored provider.
        if (registeredProviders.get(type) != null) {
            throw new IllegalArgumentException("Plot type " + type + " already registered!");
        }
        registeredProviders.put(type, provider);

        // The event is sent only after the put, so a listener that calls getPlotProvider already
        // sees the new provider.
        fireRegistryEvent(PlotRegistryEvent.RegistrationEvent.PLOT_PROVIDER_REGISTERED, provider);
    }

    @Override
    public void unregisterPlotProvider(final PlotProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null!");
        }
        final String type = provider.getPlotType();
        if (type == null || type.trim().isEmpty()) {
            throw new IllegalArgumentException("Plot type must not be null or empty!");
        }
        // Removal goes by type, not identity: whatever provider is stored under this type is
        // removed, even a different instance, and the event carries that removed provider. A type
        // that is not registered is a silent no-op with no event.
        final PlotProvider removedProvider = registeredProviders.remove(type);
        if (removedProvider != null) {
            fireRegistryEvent(PlotRegistryEvent.RegistrationEvent.PLOT_PROVIDER_UNREGISTERED, removedProvider);
        }
    }

    @Override
    public PlotProvider getPlotProvider(final String type) {
        // Returns null for a type that is not registered.
        return registeredProviders.get(type);
    }

    @Override
    public List<PlotProvider> getRegisteredPlotProviders() {
        // A synchronized map's values view must be iterated while holding the map's own lock.
        // Copying inside the block gives a snapshot that later registrations do not change.
        synchronized (registeredProviders) {
            return new ArrayList<>(registeredProviders.values());
        }
    }

    @Override
    public void addEventListener(final PlotRegistryEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        listeners.add(listener);
    }

    @Override
    public void removeEventListener(final PlotRegistryEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Removes one occurrence; removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    private void fireRegistryEvent(final PlotRegistryEvent.RegistrationEvent type, final PlotProvider provider) {
        // Iterating the synchronized list requires its lock. Listeners run one after another on
        // the registering thread while the lock is held, so add and remove calls from other
        // threads wait until notification ends.
        synchronized (listeners) {
            for (final PlotRegistryEventListener l : listeners) {
                // A new event object is built for each listener, and the provider is passed
                // alongside it.
                l.plotProviderRegistrationChanged(new PlotRegistryEvent(type), provider);
            }
        }
    }
}
