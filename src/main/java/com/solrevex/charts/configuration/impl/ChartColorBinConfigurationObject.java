package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartColorBinConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartColorBinConfiguration}. Not for external use.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartColorBinConfigurationObject implements ChartColorBinConfiguration {

    private String name;
    private Double from;
    private Double to;
    private String color;

    /**
     * Creates a bin open at both ends, with white as its color.
     */
    public ChartColorBinConfigurationObject() {
        this(null, null, null, "#FFFFFF");
    }

    /**
     * Creates a bin.
     *
     * @param name
     *            The name shown for the bin; may be null.
     * @param from
     *            The lower end of the bin; null leaves it open.
     * @param to
     *            The upper end of the bin; null leaves it open.
     * @param color
     *            The color of the values in the bin.
     */
    public ChartColorBinConfigurationObject(String name, Double from, Double to, String color) {
        this.name = name;
        this.from = from;
        this.to = to;
        this.color = color;
    }

    @Override
    public Double getFrom() {
        return from;
    }

    @Override
    public void setFrom(Double from) {
        this.from = from;
    }

    @Override
    public Double getTo() {
        return to;
    }

    @Override
    public void setTo(Double to) {
        this.to = to;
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
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChartColorBinConfigurationObject that = (ChartColorBinConfigurationObject) o;
        return Objects.equals(name, that.name) && Objects.equals(from, that.from) && Objects.equals(to, that.to)
                && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, from, to, color);
    }
}
