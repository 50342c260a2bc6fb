package com.solrevex.charts;

/**
 * Holds the {@link HTML5ChartProvider} that charts are created with. The plug-in registers it on start.
 */
public enum HTML5ChartRegistry {

	INSTANCE;

	private volatile HTML5ChartProvider chartProvider;

	/**
	 * Registers the provider, replacing any registered before.
	 */
	public void registerChartProvider(HTML5ChartProvider chartProvider) {
		this.chartProvider = chartProvider;
	}

	/**
	 * @return the registered provider, or {@code null} if none is registered yet
	 */
	public HTML5ChartProvider getChartProvider() {
		return chartProvider;
	}
}
