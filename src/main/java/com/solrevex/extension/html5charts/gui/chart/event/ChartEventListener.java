/*
 * Callback interface through which chart events are delivered to listeners.
 */
package com.solrevex.extension.html5charts.gui.chart.event;

import java.util.EventListener;

public interface ChartEventListener extends EventListener {

	void chartEventTriggered(ChartEvent e);
}
