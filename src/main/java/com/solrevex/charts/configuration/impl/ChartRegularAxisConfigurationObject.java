/*
 * Adds a logarithmic flag, an axis style and a list of plot lines to the axis settings of its
 * superclass; the Y and Z axis classes extend it. The plot-line list is copied on the way in and
 * on the way out, so callers never hold the list stored here. Null arguments to the style and
 * plot-line setters are ignored, which keeps both fields non-null. equals checks the exact class
 * first, then the superclass fields, then the three fields declared here.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartPlotLineConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisStyleConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of {@link ChartRegularAxisConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartRegularAxisConfigurationObject extends ChartAxisConfigurationObject implements ChartRegularAxisConfiguration {

    @Override
    public boolean isLogarithmic() {
        return logarithmic;
    }

    @Override
    public void setLogarithmic(boolean logarithmic) {
        this.logarithmic = logarithmic;
    }

    @Override
    public ChartRegularAxisStyleConfiguration getStyleConfiguration() {
        return this.styleConfig;
    }

    @Override
    public void setStyleConfiguration(ChartRegularAxisStyleConfiguration styleConfiguration) {
        if (styleConfiguration != null) {
            this.styleConfig = styleConfiguration;
        }
    }

    @Override
    public List<ChartPlotLineConfiguration> getPlotLines() {
        // Returns a new ArrayList on each call, so callers can add to or sort the result even
        // while the field still holds the immutable Collections.emptyList() default.
        return new ArrayList<>(this.plotLines);
    }

    @Override
    public void setPlotLines(List<ChartPlotLineConfiguration> plotLines) {
        if (plotLines != null) {
            // The list is copied, so later changes to the caller's list do not show up here; null
            // leaves the current list in place.
            this.plotLines = new ArrayList<>(plotLines);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        // Superclass fields are compared before this class's own, so two axes differ if any
        // inherited setting differs.
        if (!super.equals(o)) return false;

        final ChartRegularAxisConfigurationObject that = (ChartRegularAxisConfigurationObject) o;

        // List equality is element-wise, so the emptyList default equals an empty ArrayList passed
        // to setPlotLines; an untouched axis and one given an empty list compare equal.
        return this.logarithmic == that.logarithmic &&
               Objects.equals(this.plotLines, that.plotLines) &&
               Objects.equals(this.styleConfig, that.styleConfig);
    }

    @Override
    public int hashCode() {
        // Folds in the superclass hash so that the hash agrees with equals, which also checks the
        // superclass fields.
        return Objects.hash(super.hashCode(),
                            this.logarithmic,
                            this.plotLines,
                            this.styleConfig);
    }

    private boolean logarithmic = false;
    private ChartRegularAxisStyleConfiguration styleConfig = new ChartRegularAxisStyleConfigurationObject();
    private List<ChartPlotLineConfiguration> plotLines = Collections.emptyList();
}
