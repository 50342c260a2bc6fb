/*
 * Carries an EventType to chart listeners. The type constants can also hold the indices of
 * affected plots.
 */
package com.solrevex.extension.html5charts.gui.chart.event;

public class ChartEvent {

	public enum EventType {
		INIT_DONE,
		SETTING_CHANGED(),
		PLOT_CHANGED(),
		CONFIGURATION_CHANGED();
		/**
		 * Stored on the enum constant itself, so it is shared by every event of that type. It is
		 * null until first set and stays until set again.
		 */
		private int[] affectedPlotIndices;

		public EventType setAffectedPlotIndices(int... affectedPlotIndices) {
			this.affectedPlotIndices = affectedPlotIndices;
			return this;
		}

		public int[] getAffectedPlotIndices() {
			return affectedPlotIndices;
		}
	}

	private EventType type;

	public ChartEvent(final EventType type) {
		this.type = type;
	}

	public EventType getEventType() {
		return type;
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
