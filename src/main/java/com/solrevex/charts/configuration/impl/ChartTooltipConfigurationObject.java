/*
 * Holds the chart-wide tooltip settings: whether tooltips are enabled and shared, plus an optional
 * value prefix, suffix and decimal count. Tooltips are enabled and unshared by default, and the
 * text and decimal fields start null. No setter validates or filters its argument, so every value
 * is stored as given, including null for the string and Integer fields. equals and hashCode cover
 * all five fields, using Objects methods that accept null for the nullable ones.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartTooltipConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartTooltipConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartTooltipConfigurationObject implements ChartTooltipConfiguration {

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getValuePrefix() {
        return valuePrefix;
    }

    @Override
    public void setValuePrefix(String valuePrefix) {
        this.valuePrefix = valuePrefix;
    }

    @Override
    public String getValueSuffix() {
        return valueSuffix;
    }

    @Override
    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    @Override
    public Integer getValueDecimals() {
        return decimals;
    }

    @Override
    public void setValueDecimals(Integer decimals) {
        // There is no range check, so a negative or null decimal count is stored as given.
        this.decimals = decimals;
    }

    @Override
    public boolean isShared() {
        return shared;
    }

    @Override
    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // An exact class match keeps instances of different classes apart even when their field
        // values agree.
        if (o == null || getClass() != o.getClass()) return false;

        final ChartTooltipConfigurationObject that = (ChartTooltipConfigurationObject) o;

        return this.enabled == that.enabled &&
               this.shared == that.shared &&
               Objects.equals(this.decimals, that.decimals) &&
               Objects.equals(this.valuePrefix, that.valuePrefix) &&
               Objects.equals(this.valueSuffix, that.valueSuffix);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects produce equal hashes.
        return Objects.hash(this.enabled,
                            this.shared,
                            this.valuePrefix,
                            this.valueSuffix,
                            this.decimals);
    }

    /**
     * By default tooltips are enabled and not shared.
     */
    private boolean enabled = true;
    private boolean shared = false;
    private String valuePrefix;
    private String valueSuffix;
    private Integer decimals;
}
