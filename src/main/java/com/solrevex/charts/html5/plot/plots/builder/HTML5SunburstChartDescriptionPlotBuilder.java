/*
 * Turns tabular chart data into the JSON series for a Highcharts sunburst, where up to five level
 * columns form a tree of nodes sized by a value column. initializeBuilder must run first: it
 * resolves the columns and resets all per-plot state in the fields. The row consumer is then fed
 * the data rows and records one node per distinct path, adding each row's value to every node on
 * its path. writePlot checks for a recorded conflict and the node count, then writes the series
 * settings and the data, with a center node first and the other nodes in descending order of their
 * sums.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartCreationAbortedException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.SunburstValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.charts.util.Pair;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Creates the plot option and plot data JSON string for the sunburst diagram. In sunburst diagrams
 * the data is displayed hierarchical. Every hierarchy level has its own column which can be chosen
 * by the user. Every combination of different values in these selected columns create a sunburst.
 */
public class HTML5SunburstChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	/**
	 * Loaded and handed out as an extra script on every call to getAdditionalJavaScripts.
	 */
	private static final String SUNBURST_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/sunburst.js";

	private static final String SUNBURST_SERIES_NAME = "Sunburst";

	/**
	 * Upper limit on distinct nodes, not counting the center, enforced in writePlot; it is also
	 * written out as turboThreshold and boostThreshold.
	 */
	private static final int MAX_SLICES = 2000;

	/**
	 * Joins the level names into the full_hierarchy string, e.g. "A" then "X" gives "A_|_X".
	 */
	private static final String HIERARCHY_SEPARATOR = "_|_";

	/**
	 * Joins the parent id, the level and the per-level name index into a node id.
	 */
	private static final String ID_SEPARATOR = "_";

	/**
	 * Id of the center node that every level-0 node names as its parent; the grand total is stored
	 * under this key at level -1.
	 */
	private static final String ZERO_ID = "zero";

	private ChartConfiguration chartConfig;

	private ChartPlotConfiguration plotConfig;

	// pair of column name and cell value containing the cause for non hierarchical data
	// for error message
	private Pair<String, String> nonHierarchicalData;

	/**
	 * Nodes keyed by id; putIfAbsent keeps the first node built for an id and ignores later rows
	 * that build the same id.
	 */
	private Map<String, SunburstValues> sunburstValues;

	private ChartDataColumn plotColumn;

	/**
	 * Position in this list is the node level used in ids and sums, so a column's level is its
	 * position among the columns that were found, not its configured number.
	 */
	private List<ChartDataColumn> levelColumns;

	/**
	 * Per level, the distinct names in first-seen order; a name's position is its index inside
	 * node ids, and at level 0 it is also the colour index of the whole branch.
	 */
	private Map<Integer, ArrayList<String>> levelToIndex;

	/**
	 * Per level, the running sum of plot values keyed by node id; level -1 holds only the total
	 * under ZERO_ID.
	 */
	private Map<Integer, Map<String, Double>> levelToSum;

	@Override
	public void initializeBuilder(final ChartConfiguration configuration, final ChartPlotConfiguration plotConfig,
								  final ChartData data) throws ChartConfigurationException {
		// Every field is replaced here, so nothing carries over from an earlier plot built with
		// the same instance.
		nonHierarchicalData = null;
		chartConfig = configuration;
		this.plotConfig = plotConfig;
		sunburstValues = new HashMap<>();
		// Requires the plot configuration to list at least one column; the first one supplies the
		// values.
		plotColumn = data.getColumn(plotConfig.getColumns().get(0));
		levelColumns = new ArrayList<ChartDataColumn>();
		levelToIndex = new HashMap<Integer, ArrayList<String>>();
		levelToSum = new HashMap<Integer, Map<String, Double>>();
		// A level name that is set but not found in the data fails now with a configuration error;
		// an unset name is skipped.
		String l1ColName = plotConfig.getAdditionalColumns().get("sunburst_level1");
		if (ChartConfigUtilities.INSTANCE.isValueSet(l1ColName)) {
			if (data.getColumn(l1ColName) == null) {
				throw new ChartConfigurationException("column_missing.sunburst.l1", l1ColName);
			}
		}
		String l2ColName = plotConfig.getAdditionalColumns().get("sunburst_level2");
		if (ChartConfigUtilities.INSTANCE.isValueSet(l2ColName)) {
			if (data.getColumn(l2ColName) == null) {
				throw new ChartConfigurationException("column_missing.sunburst.l2", l2ColName);
			}
		}
		String l3ColName = plotConfig.getAdditionalColumns().get("sunburst_level3");
		if (ChartConfigUtilities.INSTANCE.isValueSet(l3ColName)) {
			if (data.getColumn(l3ColName) == null) {
				throw new ChartConfigurationException("column_missing.sunburst.l3", l3ColName);
			}
		}
		String l4ColName = plotConfig.getAdditionalColumns().get("sunburst_level4");
		if (ChartConfigUtilities.INSTANCE.isValueSet(l4ColName)) {
			if (data.getColumn(l4ColName) == null) {
				throw new ChartConfigurationException("column_missing.sunburst.l4", l4ColName);
			}
		}
		String l5ColName = plotConfig.getAdditionalColumns().get("sunburst_level5");
		if (ChartConfigUtilities.INSTANCE.isValueSet(l5ColName)) {
			if (data.getColumn(l5ColName) == null) {
				throw new ChartConfigurationException("column_missing.sunburst.l5", l5ColName);
			}
		}
		// A level whose lookup returns null leaves no gap: with only level1 and level3 resolved,
		// level3's column becomes level 1.
		ChartDataColumn col = data
				.getColumn(plotConfig.getAdditionalColumns().get("sunburst_level1"));
		if (col != null) {
			levelColumns.add(col);
		}
		col = data.getColumn(plotConfig.getAdditionalColumns().get("sunburst_level2"));
		if (col != null) {
			levelColumns.add(col);
		}
		col = data.getColumn(plotConfig.getAdditionalColumns().get("sunburst_level3"));
		if (col != null) {
			levelColumns.add(col);
		}
		col = data.getColumn(plotConfig.getAdditionalColumns().get("sunburst_level4"));
		if (col != null) {
			levelColumns.add(col);
		}
		col = data.getColumn(plotConfig.getAdditionalColumns().get("sunburst_level5"));
		if (col != null) {
			levelColumns.add(col);
		}
		// Creates keys -1 up to the last level, so the lookups in the consumer and in writeData
		// always find a map or list.
		for (int level = -1; level < levelColumns.size(); level++) {
			levelToIndex.put(level, new ArrayList<String>());
			levelToSum.put(level, new HashMap<>());
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return (row) -> {
			// After a conflict is recorded, the remaining rows are ignored; writePlot then throws
			// with the recorded column and value.
			if (nonHierarchicalData != null) {
				return;
			}
			// A row with a NaN value is dropped entirely and adds to no sum.
			double value = row.getValue(plotColumn);
			if (Double.isNaN(value)) {
				return;
			}
			// Each id extends its parent's id. For example, if root "A" is the first level-0 name,
			// its id is "zero_0_0"; a child "X" that is the second distinct level-1 name gets
			// "zero_0_0_1_1".
			String lastId = ZERO_ID;
			String fullHierarchy = "";
			int rootIndex = -1;
			for (int level = 0; level < levelColumns.size(); level++) {
				SunburstValues sunburstValue = new SunburstValues();
				ChartDataColumn levelCol = levelColumns.get(level);
				String levelName = null;
				// A NaN cell counts as missing, so no string is read for it.
				if (!Double.isNaN(row.getValue(levelCol))) {
					levelName = row.getValueAsString(levelCol);
				}
				// A missing root drops the row. A missing deeper level ends the path there, but
				// the row still counts for the levels above it.
				if (levelName == null) {
					if (level == 0) {
						// row missing from root level, skip
						return;
					} else {
						break;
					}
				}
				sunburstValue.setParent(lastId);

				// full hierarchy
				if (level == 0) {
					// The level-0 index becomes rootIndex, which every deeper node on this path
					// carries so that its branch can be coloured from its root.
					ArrayList<String> strings = levelToIndex.get(0);
					if (!strings.contains(levelName)) {
						strings.add(levelName);
					}
					rootIndex = strings.indexOf(levelName);
					fullHierarchy = fullHierarchy + levelName;
				} else {
					fullHierarchy = fullHierarchy + HIERARCHY_SEPARATOR + levelName;
				}
				sunburstValue.setRootIndex(rootIndex);
				sunburstValue.setFullHierarchy(fullHierarchy);

				// Indices are shared by all parents on one level, so the same name under two
				// parents gets the same index, and the ids differ only by the parent prefix.
				ArrayList<String> strings = levelToIndex.get(level);
				if (!strings.contains(levelName)) {
					strings.add(levelName);
				}
				int index = strings.indexOf(levelName);
				// id
				lastId = sunburstValue.getParent() + ID_SEPARATOR + level + ID_SEPARATOR + index;
				sunburstValue.setId(lastId);

				sunburstValue.setName(levelName);
				Map<String, Double> sum = levelToSum.get(level);
				// The row's value is added at every level it reaches. For example, rows A/X = 5
				// and A/Y = 3 give zero_0_0 a sum of 8 and each child its own value, and the
				// center total grows by 8 through the level-0 merge below.
				sum.merge(lastId, value, (prev, val) -> prev + val);
				if (level == 0) {
					levelToSum.get(-1).merge(ZERO_ID, value, (prev, val) -> prev + val);
				}
				sunburstValue.setLevel(level);
				if (!levelColumns.isEmpty()) {
					// A conflict is an existing node with the same id but a different parent; only
					// the first conflict is kept for the error message.
					SunburstValues existingValue = sunburstValues.putIfAbsent(sunburstValue.getId(), sunburstValue);
					if (existingValue != null && !existingValue.getParent().equals(sunburstValue.getParent())) {
						nonHierarchicalData = new Pair<String, String>(levelCol.getName(), sunburstValue.getName());
					}
				}
			}
		};
	}

	@Override
	public void writePlot(final JsonGenerator accumulator, final int plotIndex, final ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		// A recorded conflict is reported before the slice limit is checked.
		if (nonHierarchicalData != null) {
			throw new ChartGenerationException("not_hierarchical.sunburst.plot", nonHierarchicalData.getFirst(),
					nonHierarchicalData.getSecond());
		}
		if (sunburstValues.size() > MAX_SLICES) {
			throw new ChartGenerationException("too_many_slices.sunburst.plot", sunburstValues.size(), MAX_SLICES);
		}
		try {
			accumulator.writeFieldName("type");
			accumulator.writeString(getHighChartsType());

			accumulator.writeFieldName("name");
			accumulator.writeString(SUNBURST_SERIES_NAME);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(SUNBURST_SERIES_NAME);

			// global plot style configuration
			HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(),
					plotConfig, plotIndex, 0);

			// global plot tooltip configuration
			writePlotTooltipDefaults(accumulator, chartConfig, plotConfig.getTooltipConfiguration(), true);
			// Lets users click into a branch and go back up, with a localized label on the back
			// button.
			accumulator.writeFieldName("allowTraversingTree");
			accumulator.writeBoolean(true);
			accumulator.writeFieldName("traverseUpButton");
			accumulator.writeStartObject();
			accumulator.writeFieldName("text");
			accumulator.writeString(I18N.getGUILabel("persistent_charts.chart.sunburst.go_back.label"));
			accumulator.writeEndObject();
			accumulator.writeFieldName("cursor");
			accumulator.writeString("pointer");
			accumulator.writeFieldName("turboThreshold");
			accumulator.writeNumber(MAX_SLICES);
			accumulator.writeFieldName("boostThreshold");
			accumulator.writeNumber(MAX_SLICES);
			// Highcharts level 1 is the center node, drawn transparent and at 20 percent. Data
			// level n maps to Highcharts level n+2, so three columns produce level entries 1 to 4.
			accumulator.writeFieldName("levels");
			accumulator.writeStartArray();
			accumulator.writeStartObject();
			accumulator.writeFieldName("level");
			accumulator.writeNumber(1);
			accumulator.writeFieldName("levelSize");
			accumulator.writeStartObject();
			accumulator.writeFieldName("unit");
			accumulator.writeString("percentage");
			accumulator.writeFieldName("value");
			accumulator.writeNumber(20);
			accumulator.writeEndObject();
			accumulator.writeFieldName("color");
			accumulator.writeString("rgba(0, 0, 0, 0)");
			accumulator.writeEndObject();
			for (int i = 2; i < levelColumns.size() + 2; i++) {
				accumulator.writeStartObject();
				accumulator.writeFieldName("level");
				accumulator.writeNumber(i);
				// The first ring gets a distinct colour per point, and each deeper ring darkens
				// its parent's colour, down to a brightness of -0.2.
				if (i == 2) {
					accumulator.writeFieldName("colorByPoint");
					accumulator.writeBoolean(true);
				} else {
					accumulator.writeFieldName("colorVariation");
					accumulator.writeStartObject();
					accumulator.writeFieldName("key");
					accumulator.writeString("brightness");
					accumulator.writeFieldName("to");
					accumulator.writeNumber(-0.2);
					accumulator.writeEndObject();
				}
				accumulator.writeEndObject();
			}
			accumulator.writeEndArray();
			accumulator.writeFieldName("data");
			accumulator.writeStartArray();
			// Written between the array markers because writeData emits only the element objects.
			writeData(accumulator, plotIndex, progressMonitor);
			accumulator.writeEndArray();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// The options object is keyed by the plot type, the same string written as the series
			// type in writePlot.
			accumulator.writeFieldName(getHighChartsType());
			accumulator.writeStartObject();
			// Add options given from the configuration.
			HTML5ChartGenerationUtilities.INSTANCE.writeAdditionalOptions(accumulator, plotConfig.getTypeSpecificConfiguration());
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot_option", e, plotConfig.getPlotType());
		}
	}

	/**
	 * A sunburst has no axes, so this method and the three after it return null.
	 */
	@Override
	public RegularAxisType getXAxisType() {
		return null;
	}

	@Override
	public RegularAxisType getYAxisType() {
		return null;
	}

	@Override
	public String getXAxisDescription() {
		return null;
	}

	@Override
	public String getYAxisDescription() {
		return null;
	}

	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// Builds a new list and loads the script resource again on every call.
		List<HTML5AdditionalScripts> list = new ArrayList<>(1);
		list.add(new HTML5AdditionalScripts(
				HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(SUNBURST_JS_RESOURCE)));
		return list;
	}

	@Override
	protected String getHighChartsType() {
		return plotConfig.getPlotType();
	}


	private void writeData(final JsonGenerator accumulator, int plotIndex, final ChartProgressMonitor progressMonitor)
			throws IOException, ChartCreationAbortedException {
		int processed = 0;

		// The center node has an empty parent. Its value is the level -1 total, a lookup that
		// yields null when no row reached level 0.
		accumulator.writeStartObject();
		accumulator.writeFieldName("id");
		accumulator.writeString(ZERO_ID);
		accumulator.writeFieldName("parent");
		accumulator.writeString("");
		accumulator.writeFieldName("name");
		accumulator.writeString(I18N.getGUILabel("persistent_charts.chart.sunburst.center.label"));
		accumulator.writeFieldName("fullkey");
		accumulator.writeString(I18N.getGUILabel("persistent_charts.chart.sunburst.center.label"));
		accumulator.writeFieldName("value");
		HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, levelToSum.get(-1).get(ZERO_ID));
		accumulator.writeEndObject();

		// Sorting ascending and then reversing writes the largest sums first, e.g. sums 3, 7, 5
		// come out as 7, 5, 3. Every stored node has a sum, because the consumer merges a sum
		// before it stores the node.
		List<SunburstValues> values = new ArrayList<>(sunburstValues.values());
		values.sort(Comparator.comparing((s) -> levelToSum.get(s.getLevel()).get(s.getId())));
		Collections.reverse(values);
		for (SunburstValues sunburstValue : values) {
			accumulator.writeStartObject();
			accumulator.writeFieldName("id");
			accumulator.writeString(sunburstValue.getId());
			accumulator.writeFieldName("parent");
			accumulator.writeString(sunburstValue.getParent());
			// Only root nodes get an explicit colour, chosen by their first-seen index; deeper
			// nodes take colours from the level settings.
			if (sunburstValue.getLevel() == 0) {
				HTML5ChartGenerationUtilities.INSTANCE.writeColor(accumulator, plotConfig.getStyleConfiguration(), plotIndex,
						sunburstValue.getRootIndex());
			}
			accumulator.writeFieldName("name");
			// The display name is limited to 30 characters, while fullkey keeps the complete name.
			HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, sunburstValue.getName(), 30);
			accumulator.writeFieldName("fullkey");
			accumulator.writeString(sunburstValue.getName());
			accumulator.writeFieldName("full_hierarchy");
			accumulator.writeString(sunburstValue.getFullHierarchy());
			accumulator.writeFieldName("value");
			HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator,
					levelToSum.get(sunburstValue.getLevel()).get(sunburstValue.getId()));
			accumulator.writeEndObject();
			// progress update
			checkProgressMonitor(progressMonitor, processed++, 1, 1);
		}
	}

}
