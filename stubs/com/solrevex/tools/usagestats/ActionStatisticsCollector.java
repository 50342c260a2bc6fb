// Stand-in for the studio's usage statistics collector: records nothing.
package com.solrevex.tools.usagestats;

import java.util.List;

public final class ActionStatisticsCollector {

    private static final ActionStatisticsCollector INSTANCE = new ActionStatisticsCollector();

    public static ActionStatisticsCollector getInstance() {
        return INSTANCE;
    }

    public void log(String type, String value, String argument) {
    }

    public void logHTML5VisualizationSuccess(List<String> plotTypes) {
    }

    public void logHTML5VisualizationFailure(List<String> plotTypes, Exception failure) {
    }

    public void logHTML5VisualizationException(List<String> plotTypes, Throwable exception) {
    }

    public void logHTML5VisualizationBrowserException(Throwable exception) {
    }

    public void logHTML5VisualizationExport(List<String> plotTypes, String fileSuffix) {
    }
}
