/*
 * Holds map chart settings as a mutable bean: a map key, a navigation flag and a border width.
 * Each field starts with a default that the setters keep when they reject input. Blank keys are
 * ignored and negative widths throw, so the fields never hold either.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartMapConfiguration;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartMapConfigurationObject implements ChartMapConfiguration {

    private String mapKey = "custom/world";
    private boolean navigationAllowed = true;
    private double borderWidth = 1.0;

    @Override
    public String getMapKey() {
        return this.mapKey;
    }

    @Override
    public void setMapKey(String mapKey) {
        // Null, empty or whitespace-only keys leave the previous key in place; for example "  "
        // trims to empty and is ignored. A key with surrounding spaces is stored untrimmed.
        if (mapKey != null && !mapKey.trim().isEmpty()) {
            this.mapKey = mapKey;
        }
    }

    @Override
    public boolean isNavigationAllowed() {
        return this.navigationAllowed;
    }

    @Override
    public void setNavigationAllowed(boolean allowed) {
        this.navigationAllowed = allowed;
    }

    @Override
    public double getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public void setBorderWidth(double borderWidth) {
        // Zero is accepted, and a negative width leaves the field unchanged.
        if (borderWidth < 0) {
            throw new IllegalArgumentException("borderWidth must not be < 0!");
        }
        this.borderWidth = borderWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChartMapConfigurationObject that = (ChartMapConfigurationObject) o;
        // Only the key and navigation flag are compared, which matches the fields hashed below.
        return Objects.equals(mapKey, that.mapKey) && this.navigationAllowed == that.navigationAllowed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mapKey, navigationAllowed);
    }

}
