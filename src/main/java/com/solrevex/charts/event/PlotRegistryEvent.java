/*
 * Immutable event carrying only whether a plot provider was registered or unregistered, passed to
 * registry listeners with that provider.
 */
package com.solrevex.charts.event;

public final class PlotRegistryEvent {

	private final RegistrationEvent type;


	public enum RegistrationEvent {PLOT_PROVIDER_REGISTERED, PLOT_PROVIDER_UNREGISTERED}

	public PlotRegistryEvent(final RegistrationEvent type) {
		// A null type is stored as given and returned by getEventType.
		this.type = type;
	}


	public RegistrationEvent getEventType() {
		return type;
	}

}
