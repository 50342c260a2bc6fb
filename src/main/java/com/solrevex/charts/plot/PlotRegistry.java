package com.solrevex.charts.plot;

import com.solrevex.charts.event.PlotRegistryEventListener;
import com.solrevex.charts.plot.provider.PlotProvider;

import java.util.List;

/**
 * Maintains the registered and configured plots which are available for the user to select when creating a new chart.
 */
public interface PlotRegistry {

	/**
	 * Registers a plot by the given plot provider. If a plot with the same key is already registered, the registry
	 * should discard this plot provider. Clients that want to register/overwrite a plot provider can first unregister
	 * it.
	 *
	 * @param plotProvider
	 *      the factory to generate {@link Plot}s. Should not be {@code null}.
	 * @throws IllegalArgumentException
	 *      if the argument is {@code null}
	 */
	void registerPlotProvider(PlotProvider plotProvider);

	/**
	 * Removes the plot from the registry that matches the key from the plot provider. This method will fail silently if
	 * no such plot key could be found in the registry.
	 *
	 * @param plotProvider
	 *      the factory to generate {@link Plot}s. Should not be {@code null}.
	 * @throws IllegalArgumentException
	 *      if the argument is {@code null}
	 */
	void unregisterPlotProvider(PlotProvider plotProvider);

	/**
	 * Returns the plotprovider with the provided key or null if the plotprovider could not be found
	 *
	 * @param plotTypeKey
	 *      the key of the plot type
	 * @throws IllegalArgumentException
	 *      if the argument is {@code null}
	 */
	PlotProvider getPlotProvider(String plotTypeKey);

	/**
	 * Returns an unmodifiable list of registered plot providers.
	 *
	 * @return a {@link List} of the registered {@link PlotProvider}s
	 */
	List<PlotProvider> getRegisteredPlotProviders();

	/**
	 * Adds an event listener to the plot registry
	 *
	 * @param eventListener
	 *      the event listener
	 * @throws IllegalArgumentException
	 *      if the argument is {@code null}
	 */
	void addEventListener(PlotRegistryEventListener eventListener);

	/**
	 * Removes an already registered event listener from the plot registry
	 *
	 * @param eventListener
	 *      the event listener to be removed
	 * @throws IllegalArgumentException
	 *      if the argument is {@code null}
	 */
	void removeEventListener(PlotRegistryEventListener eventListener);
}
