/*
 * Base for HTML5 providers that draw maps: it reports chart type "map", marks itself as a map, and
 * defines shared configuration keys for the join, latitude and longitude columns, the join key
 * choice and showing all areas.
 */
package com.solrevex.charts.html5.plot;

public abstract class HTML5MapPlotProvider extends HTML5PlotProvider {

	public static final String CHART_TYPE = "map";

	public static final String PLOT_COLUMN_JOIN = "map_join_column";
	public static final String PLOT_COLUMN_LATITUDE = "map_lat_column";
	public static final String PLOT_COLUMN_LONGITUDE = "map_lon_column";
	public static final String MAP_JOIN_KEY = "map_join_key";
	public static final String KEY_SHOW_ALL_AREAS = "show_all_areas";
	public static final String JOIN_KEY_NAME = "name";
	public static final String JOIN_KEY_ISO_3166 = "iso_3166";
	/**
	 * The join key choices available to subclasses are the name and the ISO 3166 code.
	 */
	protected static final String[] JOIN_KEY_TYPES = {JOIN_KEY_NAME, JOIN_KEY_ISO_3166};


	@Override
	public String getChartType() {
		return CHART_TYPE;
	}

	@Override
	public boolean isMap() {
		return true;
	}

}
