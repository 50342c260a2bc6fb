/*
 * Holds legend settings: whether it is shown, an optional title, a layout, horizontal and vertical
 * alignment, and a text style. A new legend is enabled, untitled, horizontal, centered and at the
 * bottom, with a new text style set to bold. Setters for layout, style and both alignments ignore
 * null, so those fields keep a value; equals and hashCode cover all six fields.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartLegendConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.common.VerticalAlignment;

import java.util.Objects;

/**
 * Implementation of {@link ChartLegendConfiguration}. Not for external use.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartLegendConfigurationObject implements ChartLegendConfiguration {

    private boolean    enabled               = true;
    /**
     * No default; setTitle accepts null, and equals compares it with Objects.equals.
     */
    private String     title;
    private Layout layout;
    private HorizontalAlignment horizontalAlignment;
    private VerticalAlignment   verticalAlignment = VerticalAlignment.BOTTOM;
    private ChartTextStyleConfiguration style;

    /**
     * Creates a configuration.
     */
    public ChartLegendConfigurationObject() {
        horizontalAlignment = HorizontalAlignment.CENTER;
        layout = Layout.HORIZONTAL;
        style = new ChartTextStyleConfigurationObject();
        // Bold is set on this legend's own style object; replacing it through setStyle drops that
        // setting unless the new style is bold too.
        style.setBold(true);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public void setLayout(Layout layout) {
        // A null layout is ignored; equals and hashCode call layout.name() and would throw on a
        // null field.
        if (layout != null) {
            this.layout = layout;
        }
    }

    @Override
    public ChartTextStyleConfiguration getStyle() {
        return style;
    }

    @Override
    public void setStyle(ChartTextStyleConfiguration style) {
        if (style != null) {
            this.style = style;
        }
    }

    @Override
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public void setHorizontalAlignment(HorizontalAlignment alignment) {
        // Null keeps the previous alignment, CENTER by default.
        if (alignment != null) {
            this.horizontalAlignment = alignment;
        }
    }

    @Override
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public void setVerticalAlignment(VerticalAlignment alignment) {
        // Null keeps the previous alignment, BOTTOM by default.
        if (alignment != null) {
            this.verticalAlignment = alignment;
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
        ChartLegendConfigurationObject that = (ChartLegendConfigurationObject) o;
        // The three enum fields are compared through name(), which relies on the null checks in
        // their setters.
        return enabled == that.enabled &&
                Objects.equals(title, that.title) &&
                Objects.equals(layout.name(), that.layout.name()) &&
                Objects.equals(horizontalAlignment.name(), that.horizontalAlignment.name()) &&
                Objects.equals(verticalAlignment.name(), that.verticalAlignment.name()) &&
                Objects.equals(style, that.style);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal legends get equal hash codes.
        return Objects.hash(enabled, title, layout.name(), horizontalAlignment.name(), verticalAlignment.name(), style);
    }
}
