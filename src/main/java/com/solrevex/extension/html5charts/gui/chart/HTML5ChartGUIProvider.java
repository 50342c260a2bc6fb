package com.solrevex.extension.html5charts.gui.chart;

/**
 * Adapter to provide a simple gui with a panel for a chart.
 *
 */
public interface HTML5ChartGUIProvider {

    /**
     * creates gui instance.
     *
     * @return the according chart controller.
     */
    ChartGUI createGuiInstance();

    /**
     * creates gui instance.
     *
     * @return the according chart controller.
     */
    ChartGUI createGuiInstance(boolean lightweightDisplay);
}
