/*
 * Holds the value formatting for a plot's tooltip: an optional prefix, suffix and decimal count,
 * all of which start null. The setters store their argument without checks, and equals and
 * hashCode compare all three fields with Objects methods that accept null.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartPlotTooltipConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartPlotTooltipConfigurationObject implements ChartPlotTooltipConfiguration {

    @Override
    public String getValuePrefix() {
        return this.valuePrefix;
    }

    @Override
    public void setValuePrefix(String valuePrefix) {
        this.valuePrefix = valuePrefix;
    }

    @Override
    public String getValueSuffix() {
        return this.valueSuffix;
    }

    @Override
    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    @Override
    public Integer getValueDecimals() {
        // The boxed type lets this return null when no decimal count has been set.
        return this.decimals;
    }

    @Override
    public void setValueDecimals(Integer decimals) {
        this.decimals = decimals;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // An exact class match is required, so instances of a subclass never compare equal to
        // instances of this class.
        if (o == null || getClass() != o.getClass()) return false;

        final ChartPlotTooltipConfigurationObject that = (ChartPlotTooltipConfigurationObject) o;

        return Objects.equals(this.decimals, that.decimals) &&
               Objects.equals(this.valuePrefix, that.valuePrefix) &&
               Objects.equals(this.valueSuffix, that.valueSuffix);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects hash alike.
        return Objects.hash(this.valuePrefix,
                            this.valueSuffix,
                            this.decimals);
    }

    private String valuePrefix;
    private String valueSuffix;
    private Integer decimals;
}
