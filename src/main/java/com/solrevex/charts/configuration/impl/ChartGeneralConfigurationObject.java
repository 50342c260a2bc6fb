/*
 * Holds general chart settings: inversion, print optimization, an optional time zone ID, optional
 * width and height, display type, zoom type and a style object. Display type, zoom type and style
 * start as REGULAR, XY and a fresh style object, and their setters ignore null, while timeZone,
 * width and height may be null. setTimeZone keeps only strings that ZoneId accepts, and setPolar
 * turns only a still-REGULAR chart into POLAR. equals and hashCode cover all eight fields.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartGeneralConfiguration;
import com.solrevex.charts.configuration.ChartGeneralStyleConfiguration;
import com.solrevex.charts.configuration.common.DisplayType;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.Objects;

/**
 * Implementation of {@link ChartGeneralConfiguration}. Not for external use.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartGeneralConfigurationObject implements ChartGeneralConfiguration {

    private boolean inverted = false;
    private boolean optimizedForPrinting = false;
    private String timeZone = null;
    /**
     * No default and no range check; setWidth and setHeight accept any value, null included.
     */
    private Integer width;
    private Integer height;
    private DisplayType displayType = DisplayType.REGULAR;
    private ZoomType zoomType = ZoomType.XY;
    private ChartGeneralStyleConfiguration styleConfig = new ChartGeneralStyleConfigurationObject();

    /**
     * Creates a configuration.
     */
    public ChartGeneralConfigurationObject() {
        // no further initialization needed
    }

    @Override
    public boolean isInverted() {
        return inverted;
    }

    @Override
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    @Override
    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(DisplayType displayType) {
        if (displayType != null) {
            this.displayType = displayType;
        }
    }

    @Override
    public Integer getWidth() {
        return width;
    }

    @Override
    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public Integer getHeight() {
        return height;
    }

    @Override
    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public ZoomType getZoomType() {
        return zoomType;
    }

    @Override
    public void setZoomType(ZoomType zoomType) {
        if (zoomType != null) {
            this.zoomType = zoomType;
        }
    }

    @Override
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void setTimeZone(String timeZone) {
        // Null is handled first because ZoneId.of would throw a NullPointerException, which the
        // DateTimeException catch below does not cover.
        if (timeZone == null) {
            this.timeZone = null;
            return;
        }
        try {
            // Used only as a check: the parsed ZoneId is dropped and the original string is
            // stored, e.g. "UTC" stays "UTC".
            ZoneId.of(timeZone);
            this.timeZone = timeZone;
        } catch (DateTimeException e) {
            // A rejected ID such as "Mars/Base" clears any zone set earlier rather than keeping
            // it, and no exception reaches the caller.
            this.timeZone = null;
        }
    }

    @Override
    public boolean isOptimizedForPrinting() {
        return optimizedForPrinting;
    }

    @Override
    public void setOptimizedForPrinting(boolean optimizedForPrinting) {
        this.optimizedForPrinting = optimizedForPrinting;
    }

    @Override
    public ChartGeneralStyleConfiguration getStyle() {
        return styleConfig;
    }

    @Override
    public void setStyle(ChartGeneralStyleConfiguration styleConfig) {
        if (styleConfig != null) {
            this.styleConfig = styleConfig;
        }
    }

    /**
     * Sets the DisplayType to {@code POLAR} if {@code true} is given and the DisplayType is still {@code REGULAR};
     * does not do anything otherwise.
     *
     * @param polar whether this is a polar chart or not
     */
    public void setPolar(boolean polar) {
        // false changes nothing, and RADAR or an existing POLAR stays as it is; only REGULAR
        // becomes POLAR, e.g. setDisplayType(RADAR) then setPolar(true) leaves RADAR.
        if (polar) {
            if(displayType == DisplayType.REGULAR) {
                setDisplayType(DisplayType.POLAR);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChartGeneralConfigurationObject that = (ChartGeneralConfigurationObject) o;
        // Enum fields are compared by name(), which needs them non-null; their defaults and
        // null-ignoring setters ensure that.
        return inverted == that.inverted &&
                optimizedForPrinting == that.optimizedForPrinting &&
                Objects.equals(timeZone, that.timeZone) &&
                Objects.equals(width, that.width) &&
                Objects.equals(height, that.height) &&
                Objects.equals(displayType.name(), that.displayType.name()) &&
                Objects.equals(zoomType.name(), that.zoomType.name()) &&
                Objects.equals(styleConfig, that.styleConfig);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, so equal configurations get equal hash
        // codes.
        return Objects.hash(inverted, optimizedForPrinting, timeZone, width, height, displayType.name(), zoomType.name(), styleConfig);
    }
}
