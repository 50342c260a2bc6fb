package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;

import java.util.Objects;

/**
 * Implementation of {@link ChartTextStyleConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartTextStyleConfigurationObject implements ChartTextStyleConfiguration {

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public Integer getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartTextStyleConfigurationObject that = (ChartTextStyleConfigurationObject) o;

        return this.bold == that.bold &&
               this.italic == that.italic &&
               Objects.equals(this.color, that.color) &&
               Objects.equals(this.fontSize, that.fontSize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.color, this.fontSize, this.bold, this.italic);
    }

    /**
     * Null color and size leave them to the chart's default.
     */
    private String color;
    private Integer fontSize;
    private boolean bold = false;
    private boolean italic = false;
}
