/*
 * Holds a chart's title and subtitle text, each with its own text style, along with an enabled
 * flag and a horizontal alignment. The constructor creates both style objects, gives the title
 * style a font size of 14 and sets the alignment to CENTER. The style and alignment setters then
 * ignore null, so these fields stay non-null. That lets equals and hashCode call name() on the
 * alignment without a null check.
 */
package com.solrevex.charts.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.charts.configuration.ChartTitleConfiguration;
import com.solrevex.charts.configuration.common.HorizontalAlignment;

import java.util.Objects;

/**
 * Implementation of {@link ChartTitleConfiguration} interface.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartTitleConfigurationObject implements ChartTitleConfiguration {

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enableTitle) {
        this.enabled = enableTitle;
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
    public ChartTextStyleConfiguration getTitleStyle() {
        return this.titleStyle;
    }

    @Override
    public void setTitleStyle(ChartTextStyleConfiguration style) {
        // Null is ignored, so the title keeps its current style, by default the font-size-14
        // instance made in the constructor.
        if (style != null) {
            this.titleStyle = style;
        }
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public ChartTextStyleConfiguration getSubTitleStyle() {
        return this.subTitleStyle;
    }

    @Override
    public void setSubTitleStyle(ChartTextStyleConfiguration style) {
        // Uses the same null guard for the subtitle style, which defaults to an unmodified
        // ChartTextStyleConfigurationObject.
        if (style != null) {
            this.subTitleStyle = style;
        }
    }

    @Override
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public void setHorizontalAlignment(HorizontalAlignment alignment) {
        // Ignoring null keeps horizontalAlignment usable in equals and hashCode, both of which
        // call name() on it.
        if (alignment != null) {
            this.horizontalAlignment = alignment;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final ChartTitleConfigurationObject that = (ChartTitleConfigurationObject) o;

        // The alignment is compared by name(), and the nested style objects through their own
        // equals.
        return this.enabled == that.enabled &&
               Objects.equals(this.title, that.title) &&
               Objects.equals(this.subTitle, that.subTitle) &&
               Objects.equals(this.titleStyle, that.titleStyle) &&
               Objects.equals(this.horizontalAlignment.name(), that.horizontalAlignment.name()) &&
               Objects.equals(this.subTitleStyle, that.subTitleStyle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.enabled,
                            this.title,
                            this.subTitle,
                            this.titleStyle,
                            this.subTitleStyle,
                            this.horizontalAlignment.name());
    }

    /**
     * Titles are enabled by default, and the title and subtitle text start null.
     */
    private boolean enabled = true;
    private String title;
    private String subTitle;
    private ChartTextStyleConfiguration titleStyle;
    private ChartTextStyleConfiguration subTitleStyle;
    private HorizontalAlignment horizontalAlignment;

    public ChartTitleConfigurationObject() {
        this.titleStyle = new ChartTextStyleConfigurationObject();
        // Only the title style gets a font size here; the subtitle style keeps the defaults of
        // ChartTextStyleConfigurationObject.
        this.titleStyle.setFontSize(14);
        this.subTitleStyle = new ChartTextStyleConfigurationObject();
        this.horizontalAlignment = HorizontalAlignment.CENTER;
    }
}
