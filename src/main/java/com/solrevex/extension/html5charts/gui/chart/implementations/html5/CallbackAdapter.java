/*
 * Receives chart click calls made from JavaScript in the embedded browser and passes each one on
 * to the handler fixed at construction. Before passing it on, it turns the chart index text into
 * an int and copies the extra JavaScript properties into a string map.
 */
package com.solrevex.extension.html5charts.gui.chart.implementations.html5;

import com.solrevex.extension.html5charts.gui.chart.ChartEventCallbackHandler;
import com.solrevex.tools.LogService;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Forwards chart click events from the browser to a {@link ChartEventCallbackHandler}.
 */

public class CallbackAdapter {

	private ChartEventCallbackHandler callbackHandler;

	CallbackAdapter(ChartEventCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	@JsAccessible
	public void chartClicked(String chartIndex, String seriesName, String x, String y, String z, JsObject additionalProperties) {
		// parse if possible, otherwise error, -1 indicates that we could not parse
		int index = -1;
		try {
			index = Integer.parseInt(chartIndex);
		} catch (NumberFormatException e) {
			LogService.getRoot().log(Level.WARNING, "Could not parse chart index for click event: " + e.getMessage());
		}
		Map<String, String> propMap = new HashMap<>();
		for (String key : additionalProperties.ownPropertyNames()) {
			// Only the object's own property names are read. A property without a value is
			// skipped, and each present value is stored as its toString result.
			additionalProperties.property(key).ifPresent(p -> propMap.put(key, p.toString()));
		}
		// The index can be -1 here, so the handler must accept it alongside the raw x, y and z
		// strings.
		callbackHandler.pointClicked(index, seriesName, x, y, z, propMap);
	}
}
