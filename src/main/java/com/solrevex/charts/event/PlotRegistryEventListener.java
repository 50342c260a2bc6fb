package com.solrevex.charts.event;

import com.solrevex.charts.plot.provider.PlotProvider;

import java.util.EventListener;

/**
 * An listener for changes in the plot provider registry.
 */
public interface PlotRegistryEventListener extends EventListener {

	/**
	 * Called whenever a plot provider has been added or removed.
	 *
	 * @param plotRegistryEvent
	 * 		the event object
	 * @param plotProvider
	 * 		the according plot provider
	 */
	void plotProviderRegistrationChanged(final PlotRegistryEvent plotRegistryEvent,
										 final PlotProvider plotProvider);
}
