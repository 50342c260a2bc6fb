package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartZAxisConfiguration;

/**
 * Implementation of {@link ChartZAxisConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartZAxisConfigurationObject extends ChartRegularAxisConfigurationObject implements ChartZAxisConfiguration {
}
