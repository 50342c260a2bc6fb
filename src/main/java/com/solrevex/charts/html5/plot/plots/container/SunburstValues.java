package com.solrevex.charts.html5.plot.plots.container;

/**
 * Container class for Sunburst charts
 */
public class SunburstValues {

	/** The root index */
	private int rootIndex;

	/** The level */
	private int level;

	/** The ID of the entry (the element on the given level) */
	private String id;

	/** The parent node */
	private String parent;

	/** The name of this element */
	private String name;

	/** The full hierarchy for this element */
	private String fullHierarchy;

	/**
	 * The constructor
	 */
	public SunburstValues() {
		// Nothing to do yet
	}

	/**
	 * The two int fields default to 0 and the String fields default to null. The toString output
	 * prints "null" for any String field that was never set.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public void setRootIndex(int rootIndex) {
		this.rootIndex = rootIndex;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFullHierarchy(String fullHierarchy) {
		this.fullHierarchy = fullHierarchy;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public int getRootIndex() {
		return rootIndex;
	}

	public String getId() {
		return id;
	}

	public String getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public String getFullHierarchy() {
		return fullHierarchy;
	}

	@Override
	public String toString() {
		return "Level: " + level + " Root index: " + rootIndex + " Id: " + id + " Parent: " + parent + " Name: " + name
				+ " Full hierarchy: " + fullHierarchy;
	}
}
