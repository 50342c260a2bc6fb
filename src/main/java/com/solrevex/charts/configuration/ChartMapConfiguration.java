/*
 * Map chart settings: a map key string, a navigation flag and a border width; Jackson deserializes
 * it as ChartMapConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartMapConfigurationObject;

@JsonDeserialize(as = ChartMapConfigurationObject.class)
public interface ChartMapConfiguration {
	
	String getMapKey();
	
	void setMapKey(String mapKey);
	
	boolean isNavigationAllowed();
	
	void setNavigationAllowed(boolean navigationAllowed);
	
	/**
	 * Primitive double, so the width cannot be null.
	 */
	double getBorderWidth();
	
	void setBorderWidth(double borderWidth);
	
}
