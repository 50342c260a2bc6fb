package com.solrevex.charts.html5;

import com.solrevex.charts.util.HTML5ChartDescriptionContainer;

/**
 * Interface for any creator filling in folder, chart configuration, chart data and referencing
 * other files into a template file.
 *
 */
public interface HTML5PageCreator {

    /**
     * the id prefix used in the HTML5 page creation procedure, this is needed to align the ids in
     * the js methods on the frontend with the ids set in description, if not used the charts will
     * not rendered correctly
     */
    static final String CHART_ID_PREFIX = "html5chart";

    /**
     * Creates the chart page as html5 string using the provided
     * {@link HTML5ChartDescriptionContainer}. This returns the html5 file content with all needed
     * scripts and js data references.
     *
     * @param chartContainer
     *            the container holding chart description data which is needed to check about
     *            dependencies and errors.
     * @return String representing the whole page.
     */
    String createChartPageHTML5(HTML5ChartDescriptionContainer chartContainer);

    /**
     * Creates an error page as html5 string, using the provided error message. This should
     * typically only shown up, when it was not possible to parse the original data into a html5
     * chart descriptor, yet the user still needs to know the reason for this exception happening.
     *
     * @param errorMessage
     *            to be shown in the html5 page
     * @return String representing the whole page.
     */
    String createErrorPageHTML5(String errorMessage);
}
