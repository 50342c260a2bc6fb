package com.solrevex.charts.html5.plot.plots.container;

/**
 * Contains the values of one point of a point map
 */
public class PointValues {

	/** Latitude of the point */
	private double lat;

	/** Longitude of the point */
	private double lon;

	/** Size of the bubble, only used with a size column */
	private double size;

	/** Numerical color value, only used with a numerical color column */
	private double color;

	/** Name of the point, may be null */
	private String name;

	/**
	 * The constructor.
	 */
	public PointValues() {
		// Numbers start as NaN, so a value that was never set reads as "no value".
		lat = Double.NaN;
		lon = Double.NaN;
		size = Double.NaN;
		color = Double.NaN;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setColor(double color) {
		this.color = color;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getSize() {
		return size;
	}

	public double getColor() {
		return color;
	}

	public String getName() {
		return name;
	}
}
