package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartYAxisConfiguration;

/**
 * Implementation of {@link ChartYAxisConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartYAxisConfigurationObject extends ChartRegularAxisConfigurationObject implements ChartYAxisConfiguration {
}
