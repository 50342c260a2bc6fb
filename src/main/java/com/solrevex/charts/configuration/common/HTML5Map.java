package com.solrevex.charts.configuration.common;

/**
 * Configuration of a usable HTML5 map.
 *
 */
public class HTML5Map {

    private String category;

    private String referenceKey;

    private String joinKey;

    private String javaScript;

    /**
     * Create a mapping configuration.
     *
     * @param category
     *            of the map, e.g. {@code world}
     * @param referenceKey
     *            name of the reference feature (as present a the .json definition) that uniquely identifies a region, e.g. {@code iso-a3}
     * @param joinKey
     *            name of the data column that can join with the referenceKey, e.g. {@code Country}
     * @param javaScript
     *            resource location of the map definition
     */
    public HTML5Map(String category, String referenceKey, String joinKey, String javaScript) {
        // Each argument must hold a non-whitespace character; null or blank throws before any
        // field is set, so no partly built map exists.
        if (category == null || category.trim().isEmpty()) {
            throw new IllegalArgumentException("category must not be null or empty!");
        }
        if (referenceKey == null || referenceKey.trim().isEmpty()) {
            throw new IllegalArgumentException("referenceKey must not be null or empty!");
        }
        if (joinKey == null || joinKey.trim().isEmpty()) {
            throw new IllegalArgumentException("joinKey must not be null or empty!");
        }
        if (javaScript == null || javaScript.trim().isEmpty()) {
            throw new IllegalArgumentException("javaScript must not be null or empty!");
        }
        // Values are stored as given, untrimmed; only the checks above trim them.
        this.category = category;
        this.referenceKey = referenceKey;
        this.joinKey = joinKey;
        this.javaScript = javaScript;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return the referenceKey
     */
    public String getReferenceKey() {
        return referenceKey;
    }

    /**
     * @return the joinKey
     */
    public String getJoinKey() {
        return joinKey;
    }

    /**
     * @return the javascript
     */
    public String getJavaScriptResourceLocation() {
        return javaScript;
    }


}
