package com.solrevex.charts.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * Container used to hold chart descriptions (and additional javascripts) as a javascript string
 *
 */
public class HTML5ChartDescriptionContainer {

    /**
     * Builder for a {@link HTML5ChartDescriptionContainer}.
     */
    public static class HTML5ChartDescriptionContainerBuilder {

        /**
         * Keeps insertion order, so the index given to getChartDescription and
         * getAdditionalScripts is the order of the addChartDescription calls.
         */
        private final List<Pair<String, Collection<HTML5AdditionalScripts>>> list = new ArrayList<>();
        private String type;
        private String name;

        /**
         * Adds the given chart description to a list of others.
         *
         * @param chartDescription
         *            the chart description
         * @param additionalScripts
         *            a collection of additional scripts describing extensions that are needed to display the chart
         *            properly (e.g. map scripts) - can be {@code null} and should be formatted as described in
         *            {@link HTML5AdditionalScripts}
         * @return this builder
         * @see HTML5ChartDescriptionContainer#getChartDescription(int)
         * @see HTML5ChartDescriptionContainer#getAdditionalScripts(int)
         */
        public HTML5ChartDescriptionContainerBuilder addChartDescription(String chartDescription, Collection<HTML5AdditionalScripts> additionalScripts) {
            // Neither value is checked, so a null description or null script collection is stored
            // as is and returned by the index getters.
            list.add(new Pair<>(chartDescription, additionalScripts));
            return this;
        }

        /**
         * Sets the type of the charts contained in the result object.
         *
         * @param type
         *            the type of the charts defined as in {@link HTML5AdditionalScripts#getTypeId()} - can be {@code null}
         * @return this builder
         * @see HTML5ChartDescriptionContainer#getChartType()
         */
        public HTML5ChartDescriptionContainerBuilder withChartType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the name of the charts contained in the result object.
         *
         * @param name
         *            the name of the charts - can be {@code null}
         * @return this builder
         * @see HTML5ChartDescriptionContainer#getName()
         */
        public HTML5ChartDescriptionContainerBuilder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Creates a new {@link HTML5ChartDescriptionContainer} based on the properties set in this builder.
         *
         * @return a new {@link HTML5ChartDescriptionContainer}
         */
        public HTML5ChartDescriptionContainer build() {
            // The builder's own list is passed in, so descriptions added after build() also appear
            // in every container already built from this builder.
            return new HTML5ChartDescriptionContainer(type, name, list);
        }
    }

    private final String type;
    private final String name;

    private final List<Pair<String, Collection<HTML5AdditionalScripts>>> chartDescriptions;

    private HTML5ChartDescriptionContainer(String type, String name, List<Pair<String, Collection<HTML5AdditionalScripts>>> chartDescriptions) {
        // Only reachable by build(), whose list is never null, so this guards future callers of
        // the constructor.
        if (chartDescriptions == null) {
            throw new IllegalArgumentException("chartDescriptions must not be null!");
        }

        // A missing type falls back to "chart", and a missing name then falls back to the resolved
        // type, so both getters never return null.
        if (type == null) {
            type = "chart";
        }
        // Runs after the type default, so with both null the name also becomes "chart".
        if (name == null) {
            name = type;
        }

        this.type = type;
        this.name = name;
        this.chartDescriptions = chartDescriptions;
    }

    /**
     * Returns the type of these container's charts as defined in {@link HTML5AdditionalScripts#getTypeId()}.
     *
     * @return a type string
     */
    public String getChartType() {
        return type;
    }

    /**
     * Returns the container's name, which is the name of the resulting charts.
     *
     * @return the name of the charts
     */
    public String getName() {
        return name;
    }

    /**
     * Returns a chart description as a javascript string for the chart with the given index.
     *
     * @param index
     *            the index of the chart to be returned; we check only if the index is in the range of registered charts
     *            when accessing the inner list during this method, thus accessing a nonexistent index will throw an
     *            {@link IndexOutOfBoundsException}
     * @return a chart description
     */
    public String getChartDescription(int index) {
        // No bounds check of its own; an index below zero or at least getNumberOfCharts() throws
        // from the list.
        return chartDescriptions.get(index).getFirst();
    }

    /**
     * Returns a collection of additional scripts at the given position that are needed to display the chart properly
     * (e.g. map scripts).
     *
     * @param index
     *            the index of the collection to be returned; we check only if the index is in the range of registered
     *            collections when accessing the inner list during this method, thus accessing a nonexistent index will
     *            throw an {@link IndexOutOfBoundsException}
     * @return a collection of additional scripts, can be {@code null} if none are defined for the given index
     */
    public Collection<HTML5AdditionalScripts> getAdditionalScripts(int index) {
        return chartDescriptions.get(index).getSecond();
    }

    /**
     * Returns the number of charts in this container.
     *
     * @return a non-negative integer
     */
    public int getNumberOfCharts() {
        return chartDescriptions.size();
    }

}
