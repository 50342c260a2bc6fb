/*
 * Adds no members to the regular axis settings; its annotation makes Jackson build
 * ChartYAxisConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartYAxisConfigurationObject;

@JsonDeserialize(as = ChartYAxisConfigurationObject.class)
public interface ChartYAxisConfiguration extends ChartRegularAxisConfiguration {
	
}
