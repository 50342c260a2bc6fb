package com.solrevex.extension.html5charts.gui.chart;

/**
 * Registry for chart gui provider implementation.
 *
 */
public enum ChartGUIRegistry {

    INSTANCE;

    /**
     * Holds only the last registered provider; registering again replaces it.
     */
    private HTML5ChartGUIProvider guiProvider;

    /**
     * Method is used by {@link HTML5ChartGUIProvider} implementations to register itself.
     *
     * @param guiProvider
     * 		the implementation
     */
    public void registerChartGUIProvider(HTML5ChartGUIProvider guiProvider) {
        if (guiProvider == null) {
            throw new IllegalArgumentException("guiProvider must not be null!");
        }
        this.guiProvider = guiProvider;
    }

    /**
     * Gets the provider.
     *
     * @return the provider to work with
     */
    public HTML5ChartGUIProvider getChartGUIProvider() {
        // Fails loudly when no GUI provider has been registered yet, instead of returning null.
        if (guiProvider == null) {
            throw new UnsupportedOperationException("No chart gui provider registered!");
        }
        return guiProvider;
    }
}
