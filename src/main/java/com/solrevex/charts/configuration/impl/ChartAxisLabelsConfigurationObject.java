package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartAxisLabelsConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartAxisLabelsConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartAxisLabelsConfigurationObject implements ChartAxisLabelsConfiguration {

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public int getLabelInterval() {
        return labelInterval;
    }

    @Override
    public void setLabelInterval(int labelInterval) {
        this.labelInterval = labelInterval;
    }

    @Override
    public ChartTextStyleConfiguration getStyle() {
        return style;
    }

    @Override
    public void setStyle(ChartTextStyleConfiguration style) {
        // A null argument is ignored, so the style is never null.
        if (style != null) {
            this.style = style;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartAxisLabelsConfigurationObject that = (ChartAxisLabelsConfigurationObject) o;

        return this.enabled == that.enabled &&
               this.labelInterval == that.labelInterval &&
               Objects.equals(this.format, that.format) &&
               Objects.equals(this.style, that.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.enabled, this.format, this.labelInterval, this.style);
    }

    private boolean enabled = true;
    private String format;
    /**
     * 0 leaves the label step to Highcharts.
     */
    private int labelInterval = 0;
    private ChartTextStyleConfiguration style = new ChartTextStyleConfigurationObject();
}
