/*
 * Adds no members to the regular axis settings; its annotation makes Jackson build
 * ChartZAxisConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartZAxisConfigurationObject;

@JsonDeserialize(as = ChartZAxisConfigurationObject.class)
public interface ChartZAxisConfiguration extends ChartRegularAxisConfiguration {
	
}
