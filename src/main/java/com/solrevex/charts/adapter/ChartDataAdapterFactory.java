package com.solrevex.charts.adapter;

import com.solrevex.charts.data.ChartData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Turns the host's data objects into {@link ChartData}, through the adapter registered for the object's class.
 */
public enum ChartDataAdapterFactory {

	INSTANCE;

	private final Map<Class<?>, Function<Object, ChartData>> adapters = new ConcurrentHashMap<>();

	/**
	 * Registers the adapter for objects of the given class and its subclasses, replacing any registered before.
	 */
	public <T> void registerAdapter(Class<T> type, Function<T, ChartData> adapter) {
		adapters.put(type, object -> adapter.apply(type.cast(object)));
	}

	/**
	 * Creates the chart data for the object with the adapter registered for its class, or else for the first of its
	 * superclasses and interfaces that has one.
	 *
	 * @return the chart data, or {@code null} if no adapter fits the object
	 */
	public ChartData createChartData(Object object) {
		if (object == null) {
			return null;
		}
		Function<Object, ChartData> adapter = findAdapter(object.getClass());
		return adapter != null ? adapter.apply(object) : null;
	}

	private Function<Object, ChartData> findAdapter(Class<?> type) {
		if (type == null) {
			return null;
		}
		Function<Object, ChartData> adapter = adapters.get(type);
		if (adapter != null) {
			return adapter;
		}
		for (Class<?> implemented : type.getInterfaces()) {
			adapter = findAdapter(implemented);
			if (adapter != null) {
				return adapter;
			}
		}
		return findAdapter(type.getSuperclass());
	}
}
