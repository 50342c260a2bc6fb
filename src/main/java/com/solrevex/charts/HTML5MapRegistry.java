package com.solrevex.charts;

import com.solrevex.charts.configuration.common.HTML5Map;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This singleton class manages the HTML5 maps of the plotter. In order to add a new map type to the
 * plotter, simply add a definition the method {@link #init()} and register the map to the
 * {@link #INSTANCE}.
 */
public enum HTML5MapRegistry {

	/**
	 * The single enum constant is the process-wide registry. Calling init() more than once adds
	 * nothing new, because registerMap keeps the first map for each category and reference key and
	 * returns false for every repeat.
	 */
	INSTANCE;

	/**
	 * This method loads all HTML5 maps into the map registry.
	 */
	public static void init() {
		// ################## worlds ##################
		INSTANCE.registerMap(new HTML5Map("world", "custom/world", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/world.js"));
		// Within a category, getAllMaps and getMapsForCategory return maps in registration order.
		// Categories keep the order in which their first map was registered, so "world" comes
		// first. Reordering these calls changes the order callers see.
		INSTANCE.registerMap(new HTML5Map("world", "custom/world-continents", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/world-continents.js"));
		INSTANCE.registerMap(new HTML5Map("world", "custom/middle-east", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/middle-east.js"));
		INSTANCE.registerMap(new HTML5Map("world", "custom/nordic-countries", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/nordic-countries.js"));

		// ################## Africa ##################
		INSTANCE.registerMap(new HTML5Map("africa", "custom/africa", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/africa.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/eg/eg-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/eg-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/za/za-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/za-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/mu/mu-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/mu-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/ng/ng-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ng-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/et/et-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/et-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/cd/cd-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/cd-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/tz/tz-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/tz-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/ke/ke-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ke-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/ug/ug-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ug-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/dz/dz-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/dz-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/sd/sd-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/sd-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/ma/ma-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ma-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/ao/ao-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ao-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/mz/mz-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/mz-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/gh/gh-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/gh-all.js"));
		INSTANCE.registerMap(new HTML5Map("africa", "countries/ci/ci-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ci-all.js"));

		// ############### Asia ##################
		INSTANCE.registerMap(new HTML5Map("asia", "custom/asia", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/asia.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/cn/custom/cn-all-sar", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/cn-all-sar.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/jp/jp-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/jp-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/ru/ru-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ru-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/kr/kr-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/kr-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/in/custom/in-all-andaman-and-nicobar", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/in-all-andaman-and-nicobar.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/sa/sa-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/sa-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/pk/pk-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/pk-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/th/th-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/th-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/id/id-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/id-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/sg/sg-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/sg-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/tw/tw-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/tw-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/ae/ae-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ae-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/mm/mm-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/mm-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/my/my-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/my-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/bd/bd-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/bd-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/ph/ph-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ph-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/vn/vn-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/vn-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/ir/ir-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ir-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/iq/iq-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/iq-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/il/il-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/il-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/af/af-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/af-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/np/np-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/np-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/qa/qa-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/qa-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/kz/kz-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/kz-all.js"));
		INSTANCE.registerMap(new HTML5Map("asia", "countries/kw/kw-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/kw-all.js"));

		// ##############Europe ###################
		INSTANCE.registerMap(new HTML5Map("europe", "custom/europe", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/europe.js"));
		// The third argument is set per map, not per category. Here custom/europe uses "iso-a2"
		// while this and the other custom European maps use "hc-a2", so check it for each new
		// entry.
		INSTANCE.registerMap(new HTML5Map("europe", "custom/european-union", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/european-union.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "custom/british-isles", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/british-isles.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "custom/benelux", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/benelux.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/de/de-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/de-all.js"));
		// "de-all" and "de-all-all" are different reference keys, so both register. Only an exact
		// key match within a category counts as a duplicate.
		INSTANCE.registerMap(new HTML5Map("europe", "countries/de/de-all-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/de-all-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/gb/gb-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/gb-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/fr/fr-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/fr-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/fr/fr-all-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/fr-all-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/at/at-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/at-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/hu/hu-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/hu-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/se/se-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/se-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/ch/ch-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ch-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/it/it-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/it-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/tr/tr-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/tr-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/nl/nl-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/nl-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/sk/sk-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/sk-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/pt/pt-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/pt-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/es/es-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/es-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/pl/pl-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/pl-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/no/no-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/no-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/dk/dk-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/dk-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/is/is-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/is-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/fi/fi-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/fi-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/ie/ie-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ie-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/ua/ua-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ua-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/gr/gr-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/gr-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/be/be-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/be-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/lu/lu-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/lu-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/cz/cz-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/cz-all.js"));
		INSTANCE.registerMap(new HTML5Map("europe", "countries/ro/ro-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ro-all.js"));

		// ##############North America ###################
		INSTANCE.registerMap(new HTML5Map("north_america", "custom/north-america", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/north-america.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "custom/usa-and-canada", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/usa-and-canada.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/ca/ca-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ca-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/ca/ca-all-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ca-all-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/us/us-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/us-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/us/us-all-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/us-all-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/mx/mx-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/mx-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/cu/cu-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/cu-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/do/do-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/do-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/ht/ht-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ht-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/ni/ni-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ni-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/gt/gt-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/gt-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/cr/cr-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/cr-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/gl/gl-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/gl-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/sv/sv-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/sv-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/pa/pa-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/pa-all.js"));
		INSTANCE.registerMap(new HTML5Map("north_america", "countries/jm/jm-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/jm-all.js"));

		// ###############South America ###################
		INSTANCE.registerMap(new HTML5Map("south_america", "custom/south-america", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/south-america.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/br/br-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/br-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/ar/ar-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ar-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/co/co-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/co-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/ve/ve-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ve-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/pe/pe-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/pe-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/cl/cl-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/cl-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/ec/ec-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/ec-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/bo/bo-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/bo-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/py/py-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/py-all.js"));
		INSTANCE.registerMap(new HTML5Map("south_america", "countries/uy/uy-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/uy-all.js"));

		// ###############Australia and Oceania ###################
		INSTANCE.registerMap(new HTML5Map("oceania", "custom/oceania", "iso-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/oceania.js"));
		INSTANCE.registerMap(new HTML5Map("oceania", "countries/au/au-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/au-all.js"));
		INSTANCE.registerMap(new HTML5Map("oceania", "countries/nz/nz-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/nz-all.js"));
		INSTANCE.registerMap(new HTML5Map("oceania", "countries/pg/pg-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/pg-all.js"));
		INSTANCE.registerMap(new HTML5Map("oceania", "countries/fj/fj-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/fj-all.js"));
		INSTANCE.registerMap(new HTML5Map("oceania", "countries/sb/sb-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/sb-all.js"));
		INSTANCE.registerMap(new HTML5Map("oceania", "countries/vu/vu-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/vu-all.js"));

		// ############### Antartica ###################
		INSTANCE.registerMap(new HTML5Map("antarctica", "custom/antarctica", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/antarctica.js"));
		INSTANCE.registerMap(new HTML5Map("antarctica", "countries/tf/tf-all", "hc-a2",
				"/com/solrevex/charts/resources/html5/highmaps/maps/countries/tf-all.js"));
	}

	// map management
	private final Map<String, Map<String, HTML5Map>> mapMapping = Collections.synchronizedMap(new LinkedHashMap<>());

	private boolean registryUsed = true;

	// API

	/**
	 * Registers the given map to the registry.
	 *
	 * @param map
	 *            the map to register
	 * @return {@code true} if the map could be registered; {@code false} otherwise
	 */
	public boolean registerMap(HTML5Map map) {

		// A null map raises an exception instead of returning false, so a false result always
		// means the key was already taken in that category.
		if (map == null) {
			throw new IllegalArgumentException("map must not be null!");
		}
		// The inner map for a category is created only when its first map arrives. Later maps for
		// the same category reuse it, and this is what fixes the order of categories.
		mapMapping.putIfAbsent(map.getCategory(), new LinkedHashMap<>());
		// putIfAbsent keeps the existing entry. A second map with the same reference key in the
		// same category is dropped and false is returned. The same key under a different category
		// is accepted, but getMapForKey only finds the one in the earlier category.
		return mapMapping.get(map.getCategory()).putIfAbsent(map.getReferenceKey(), map) == null;
	}

	/**
	 * Unregisters the given map using the category and reference key.
	 *
	 * @param map
	 *            the map to unregister
	 * @return {@code true} if the map could be unregistered; {@code false} otherwise
	 */
	public boolean unregisterMap(HTML5Map map) {
		// As in registerMap, null is rejected with an exception rather than a false result.
		if (map == null) {
			throw new IllegalArgumentException("map must not be null!");
		}
		// An unknown category means there is nothing to remove.
		Map<String, HTML5Map> catMap = mapMapping.get(map.getCategory());
		if (catMap == null) {
			return false;
		}
		// Removal matches only on category and reference key, not on the instance passed in. Any
		// HTML5Map carrying the same two values removes the registered one.
		boolean removed = catMap.remove(map.getReferenceKey()) != null;
		// An emptied category is dropped, so getRegisteredCategories only reports categories that
		// still hold a map. Registering into it again recreates the category at the end of the
		// category order.
		if (catMap.isEmpty()) {
			mapMapping.remove(map.getCategory());
		}
		return removed;
	}

	/**
	 * Returns a list of all registered categories.
	 *
	 * @return a list of categories
	 */
	public Collection<String> getRegisteredCategories() {
		// Iterating a view of a synchronized map requires holding the map's own monitor, so the
		// copy is taken under it. The returned set is a snapshot in category order, and later
		// registrations or removals do not change it.
		synchronized (mapMapping) {
			synchronized (mapMapping) {
				return new LinkedHashSet<>(mapMapping.keySet());
			}
		}
	}

	/**
	 * Returns the corresponding map for a given reference key.
	 *
	 * @param referenceKey
	 *            the reference key of the map
	 * @return the map or {@code null} if no map with the given key was registered
	 */
	public HTML5Map getMapForKey(String referenceKey) {
		// A null key is rejected with an exception. An unknown key returns null instead.
		if (referenceKey == null) {
			throw new IllegalArgumentException("referenceKey must not be null!");
		}
		// The stream walks the outer map's entry set, so the lock has to be held until findFirst
		// completes. The first match in category order, then registration order, wins. When a key
		// is unique across categories there is at most one match.
		synchronized (mapMapping) {
			return mapMapping.entrySet().stream().flatMap(entry -> entry.getValue().entrySet().stream())
					.filter(entry -> referenceKey.equals(entry.getValue().getReferenceKey())).map(Map.Entry::getValue)
					.findFirst().orElse(null);
		}
	}

	/**
	 * Returns all registered maps for all categories.
	 *
	 * @return a list of maps
	 */
	public List<HTML5Map> getAllMaps() {
		// The lock is held for the whole walk, and the result is a new list. Maps registered or
		// removed afterwards do not appear in a list already returned.
		synchronized (mapMapping) {
			return mapMapping.entrySet().stream().flatMap(entry -> entry.getValue().entrySet().stream())
					.map(Map.Entry::getValue).collect(Collectors.toList());
		}
	}

	/**
	 * Returns all registered maps for the category.
	 *
	 * @param category
	 *            the category
	 * @return a list of maps; might be empty
	 */
	public List<HTML5Map> getMapsForCategory(String category) {
		// A null category is rejected with an exception rather than giving an empty list.
		if (category == null) {
			throw new IllegalArgumentException("category must not be null!");
		}
		// Every registered map is filtered by its own category rather than looked up directly. An
		// unknown category gives an empty list, never null, and the order matches registration
		// order within that category.
		synchronized (mapMapping) {
			return mapMapping.entrySet().stream().flatMap(entry -> entry.getValue().entrySet().stream())
					.filter(entry -> category.equals(entry.getValue().getCategory())).map(Map.Entry::getValue)
					.collect(Collectors.toList());
		}
	}

	/**
	 * Returns flag for registry usage.
	 *
	 * @return this flag
	 */
	public boolean isRegistryUsed() {
		return registryUsed;
	}

	/**
	 * Sets the flag for registry usage.
	 *
	 * @param registryUsed
	 *            the value to set
	 */
	public void setRegistryUsed(boolean registryUsed) {
		this.registryUsed = registryUsed;
	}
}
