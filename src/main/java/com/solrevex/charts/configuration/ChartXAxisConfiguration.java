/*
 * The X axis adds a column name to the regular axis settings; Jackson deserializes it as
 * ChartXAxisConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartXAxisConfigurationObject;

@JsonDeserialize(as = ChartXAxisConfigurationObject.class)
public interface ChartXAxisConfiguration extends ChartRegularAxisConfiguration {
	
	String getColumn();
	
	void setColumn(String column);
	
}
