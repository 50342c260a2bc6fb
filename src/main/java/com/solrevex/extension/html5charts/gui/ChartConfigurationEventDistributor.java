package com.solrevex.extension.html5charts.gui;

import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEventListener;

import javax.swing.event.EventListenerList;

/**
 * The interface marks classes which can trigger {@link ChartEvent} regarding the configuration and settings of the chart via
 * {@link #getEventListener()} and {@link #registerEventListener(ChartEventListener)}.
 *
 */
public interface ChartConfigurationEventDistributor {

    /**
     * Triggers a setting changed event.
     */
    default void fireSettingChangedEvent() {
        // Affects no particular plot indices, unlike the plot and configuration events.
        fireEvent(ChartEvent.EventType.SETTING_CHANGED);
    }

    /**
     * Triggers a plot changed event for the plots with the provided plot indices and which includes all currently selected (or expecting to
     * be selected) plot indices.
     * @param plotIndices the plot indices affected by the change
     */
    default void firePlotChangedEvent(int... plotIndices) {
        // The indices travel on the event type, so listeners read them from the type of the event
        // they receive.
        fireEvent(ChartEvent.EventType.PLOT_CHANGED.setAffectedPlotIndices(plotIndices));
    }

    /**
     * Triggers a configuration changed event related to the plots with the provided plot indices and which includes all currently selected (or expecting to
     * be selected) plot indices.
     * @param plotIndices the plot indices affected by the change
     */
    default void fireConfigurationChangedEvent(int... plotIndices) {
        fireEvent(ChartEvent.EventType.CONFIGURATION_CHANGED.setAffectedPlotIndices(plotIndices));
    }

    /**
     * Provides the listener for chart events. The listener is expected to be registered via {@link #registerEventListener(ChartEventListener)} and
     * removed via {@link #removeEventListener(ChartEventListener)}.
     *
     * @return the listener for chart events
     */
    EventListenerList getEventListener();

    /**
     * Registers an event listener for chart changed events.
     *
     * @param listener the listener which should be registered
     */
    default void registerEventListener(ChartEventListener listener) {
        // Registered under the ChartEventListener class key. fireEvent only looks up this key, so
        // the two must match.
        getEventListener().add(ChartEventListener.class, listener);
    }

    /**
     * Removes a previously registered event listener for chart changed events.
     *
     * @param listener the listener which should be removed
     */
    default void removeEventListener(ChartEventListener listener) {
        getEventListener().remove(ChartEventListener.class, listener);
    }

    /**
     * Fires the provided event to all registered listeners.
     *
     * @param type
     *          the type of the event
     */
    default void fireEvent(ChartEvent.EventType type) {
        // getListeners returns an array, so listeners added or removed during dispatch do not
        // change this round. Each listener gets its own ChartEvent instance.
        for (ChartEventListener listener : getEventListener().getListeners(ChartEventListener.class)) {
            ChartEvent e = new ChartEvent(type);
            listener.chartEventTriggered(e);
        }

    }

    /**
     * Fires the provided event to all registered listeners in an own thread.
     *
     * @param type
     *          the type of the event
     */
    default void fireEventAsync(ChartEvent.EventType type) {
        // do not risk a lock or a freeze in the UI: fire in a different Thread
        new Thread(() -> fireEvent(type)).start();
    }
}
