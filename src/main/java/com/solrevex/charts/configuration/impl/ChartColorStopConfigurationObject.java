package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartColorStopConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartColorStopConfiguration}. Not for external use.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartColorStopConfigurationObject implements ChartColorStopConfiguration {

    private double point;
    private String color;

    /**
     * Creates a configuration.
     */
    public ChartColorStopConfigurationObject() {
        // Default stop is point 0 with white.
        this(0d, "#FFFFFF");
    }

    /**
     * Creates a configuration for the given {@code point} and {@code color}.
     *
     * @param point
     *            The point of the color stop; from 0 to 1.
     * @param color
     *            The color to display at the color stop.
     */
    public ChartColorStopConfigurationObject(double point, String color) {
        // Neither value is validated; keeping point within 0 to 1 is up to the caller.
        this.point = point;
        this.color = color;
    }

    @Override
    public double getPoint() {
        return point;
    }

    @Override
    public void setPoint(double point) {
        this.point = point;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChartColorStopConfigurationObject that = (ChartColorStopConfigurationObject) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how Objects.hash treats the double in hashCode.
        return Double.compare(that.point, point) == 0 && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(point, color);
    }
}
