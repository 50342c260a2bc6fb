package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotTypeSpecificConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Implementation of {@link ChartPlotTypeSpecificConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotTypeSpecificConfigurationObject implements ChartPlotTypeSpecificConfiguration {

    @Override
    public Object getValue(String key) {
        return configuration.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        configuration.put(key, value);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(Map<String, Object> configuration) {
        // A null argument is ignored; the map is copied so the caller's map stays its own.
        if (configuration != null) {
            this.configuration = new HashMap<>(configuration);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartPlotTypeSpecificConfigurationObject that = (ChartPlotTypeSpecificConfigurationObject) o;

        return Objects.equals(this.configuration, that.configuration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.configuration);
    }

    private Map<String, Object> configuration = new HashMap<>();
}
