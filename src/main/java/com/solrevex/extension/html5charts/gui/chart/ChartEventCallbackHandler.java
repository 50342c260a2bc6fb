package com.solrevex.extension.html5charts.gui.chart;

import java.util.Map;

/**
 * Implementations are called by a chart event, such as a click on datapoint
 *
 */
public interface ChartEventCallbackHandler {


    /**
     * point clicked => handle request.
     *
     * @param index
     * 		series index (>= 0)
     * @param name
     * 		name (e.g. "class a")
     * @param x
     * 		x-coordinate or null
     * @param y
     * 		y-coordinate or null
     * @param z
     * 		z-coordinate or null
     * @param attrs
     * 		attributes (e.g. "density___y: 0.56, density___z: 0.78")
     */
    void pointClicked(int index, String name, String x, String y, String z, Map<String, String> attrs);

}
