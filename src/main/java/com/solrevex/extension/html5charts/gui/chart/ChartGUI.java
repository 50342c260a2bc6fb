package com.solrevex.extension.html5charts.gui.chart;

import com.solrevex.charts.util.HTML5ChartDescriptionContainer;

import javax.swing.JComponent;

/**
 * Simple gui used for chart plotting.
 *
 */
public interface ChartGUI {
    /**
     * sets a description
     */
    void setChartDescription(HTML5ChartDescriptionContainer chartDescription, boolean fullRefresh);

    /**
     * sets an error message / removes the plot
     */
    void setError(String message);

    /**
     * retrieves the actual displayed component
     */
    JComponent getComponent();

    /**
     * gets called when the gui is going to be removed.
     */
    void disposeGUI();

    /**
     * sets the callback handler
     *
     * @param handler
     * 		callback handler for click (or other chart event) callback
     */
    void setChartEventCallbackHandler(ChartEventCallbackHandler handler);
}
