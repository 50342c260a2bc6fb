package com.solrevex.charts.html5;

public enum PageCreator {

    /** Singleton instance, as we need only one {@link HTML5PageCreator} */
    INSTANCE;

    /**
     * Returns the singleton-instance implementation of {@link HTML5PageCreator}
     * @return html5page creator instance
     */
    public HTML5PageCreator getPageCreator() {
        // Every call returns the same shared page creator instance.
        return HTML5HighChartsPageCreator.INSTANCE;
    }

}
