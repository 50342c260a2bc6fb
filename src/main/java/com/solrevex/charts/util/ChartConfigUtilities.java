package com.solrevex.charts.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.solrevex.charts.configuration.ChartColorBinConfiguration;
import com.solrevex.charts.configuration.ChartColorStopConfiguration;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotLineConfiguration;
import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.configuration.impl.ChartColorBinConfigurationObject;
import com.solrevex.charts.configuration.impl.ChartColorStopConfigurationObject;
import com.solrevex.charts.configuration.impl.ChartConfigurationObject;
import com.solrevex.charts.configuration.impl.ChartPlotConfigurationObject;
import com.solrevex.charts.configuration.impl.ChartPlotLineConfigurationObject;
import com.solrevex.charts.configuration.impl.ChartYAxisConfigurationObject;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.tools.SecurityTools;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides various utilities to mainly create an {@link ChartConfiguration} based on the provided {@link ChartData}.
 */
public enum ChartConfigUtilities {

	/**
	 * Single enum constant holding stateless helpers.
	 */
	INSTANCE;

	/**
	 * The file ending of a valid HTML5 chart configuration file.
	 */
	public static final String CONFIG_FILE_ENDING = "json";

	/**
	 * The start and end colors serve both the default color stops and the two default color bins.
	 */
	private static final String COLOR_AXIS_DEFAULT_START = "rgba(103,143,248,1.0)";
	private static final String COLOR_AXIS_DEFAULT_MIDDLE = "rgba(247,247,164,1.0)";
	private static final String COLOR_AXIS_DEFAULT_END = "rgba(239,64,64,1.0)";

	/**
	 * MATCH keywords are compared against the whole lower-cased column name, while CONTAINS
	 * keywords match any substring.
	 */
	private static final Set<String> PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH = new HashSet<>();
	private static final Set<String> PLOT_COLUMNS_FORBIDDEN_KEYWORDS_CONTAINS = new HashSet<>();

	static {
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.add("date");
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.add("time");
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.add("datetime");
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.add("year");
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.add("month");
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.add("day");

		// After lower-casing, "DayOfWeek" contains "dayof" and is excluded, whereas "Day" only
		// hits the exact-match set.
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_CONTAINS.add("dayof");
		PLOT_COLUMNS_FORBIDDEN_KEYWORDS_CONTAINS.add("monthof");
	}

	/**
	 * Checks whether a given string has some value set.
	 * This is given if it is NOT {@code null} and NOT empty.
	 */
	public boolean isValueSet(String value) {
		// Whitespace-only strings count as unset.
		return value != null && !value.trim().isEmpty();
	}

	/**
	 * Returns the first parameter that is not considered to be empty. Considers white spaces as empty.
	 * Will return an empty string if parameter is not set or all parameters were considered empty.
	 */
	public String getFirstNonEmptyValue(String... values) {
		// A null varargs array also yields "".
		return values != null ? Stream.of(values).filter(StringUtils::isNotBlank).findFirst().orElse("") : "";
	}

	/**
	 * Returns {@code true} if a column is set in the x axis configuration to use for the x axis.
	 */
	public boolean isXAxisColumnSet(ChartConfiguration chartConfiguration) {
		return isValueSet(chartConfiguration.getXAxisConfiguration().getColumn());
	}

	/**
	 * Returns a column name that is suited for displaying categories. Uses the {@link ChartData#getIDColumn()} if it
	 * is nominal or date time, otherwise the first nominal column with a distinct value for every row, otherwise the
	 * first regular date time column.
	 * <p>
	 * Returns {@code null} if no suited column was found.
	 */
	public String getBestCategoryColumnOrNull(ChartData data) {
		ChartDataColumn idColumn = data.getIDColumn();
		// use id as category
		if (idColumn != null && (idColumn.isNominal() || idColumn.isDateTime())) {
			return idColumn.getName();
		}

		// use first nominal column with distinct values for all rows
		for (ChartDataColumn column : data.getAllColumns()) {
			// A false result for the bound data.size() - 1 means the distinct count is at least
			// the row count. Example: with 100 rows, a column with 100 distinct values qualifies
			// and one with 99 does not.
			if (column.isNominal() && !column.getStatistics().distinctNominalCountNotAbove(data.size() - 1)) {
				return column.getName();
			}
		}

		// use first regular date time column as category
		for (ChartDataColumn column : data.getAllColumns()) {
			// Only regular columns qualify, so special columns such as id or label are skipped
			// here.
			if (column.isSpecial() || !column.isDateTime()) {
				continue;
			}
			return column.getName();
		}

		return null;
	}

	/**
	 * Returns the column name of the regular numerical column with the least number of missing values.
	 * If no such column is available, the method returns {@code null}.
	 */
	public String getLeastMissingNumericalColumn(ChartData data) {
		ChartDataColumn leastMissing = null;
		// Starts at Integer.MAX_VALUE so the first numerical column always wins. The strict
		// comparison keeps the earlier column on ties.
		int missingCount = Integer.MAX_VALUE;
		for (ChartDataColumn column : data.getAllColumns()) {
			if (column.isNumerical() && !column.isSpecial()) {
				int missing = column.getStatistics().getMissingCount();
				if (missing < missingCount) {
					missingCount = missing;
					leastMissing = column;
				}
			}
		}
		return leastMissing != null ? leastMissing.getName() : null;
	}

	/**
	 * Returns a list of all names of columns in a {@link ChartData} that are numerical.
	 */
	public List<String> getNumericalColumns(ChartData data) {
		// Unlike the other lookups, special columns are included.
		return data.getAllColumns().stream()
				.filter(ChartDataColumn::isNumerical)
				.map(ChartDataColumn::getName)
				.collect(Collectors.toList());
	}

	/**
	 * Returns the column name of the best matching column to group the data.
	 * <p>
	 * If there is a nominal {@link ChartDataColumn#isLabel() label column} with at
	 * most nine distinct values, return this column.
	 * <p>
	 * Otherwise return the nominal column without missing values that has the fewest distinct values, with at least
	 * two and at most seven distinct values.
	 * <p>
	 * Returns {@code null} if no suitable column was found.
	 */
	public String getBestGroupingNominalColumn(ChartData data) {
		ChartDataColumn label = data.getLabelColumn();
		if (label != null && label.isNominal() && label.getStatistics().distinctNominalCountNotAbove(9)) {
			return label.getName();
		}

		ChartDataColumn leastDistinctValues = null;
		// Starts at 8 so the first candidate may have at most 7 values. Every later candidate must
		// have strictly fewer than the current best, and ties keep the earlier column. Failing the
		// bound 1 means at least 2 values.
		int distinctValueCount = 8;
		for (ChartDataColumn column : data.getAllColumns()) {
			if (column.isNominal() && column.getStatistics().getMissingCount() == 0 && !column.getStatistics().distinctNominalCountNotAbove(1) &&
					column.getStatistics().distinctNominalCountNotAbove(distinctValueCount - 1)) {
				// Taking the minimum with distinctValueCount - 1 means the bound can only shrink.
				distinctValueCount = Math.min(distinctValueCount - 1, column.getStatistics().getDistinctNominalValueCount());
				leastDistinctValues = column;
			}
		}

		return leastDistinctValues != null ? leastDistinctValues.getName() : null;
	}

	/**
	 * Returns the column name of the best matching column for color values.
	 * <p>
	 * If the {@link ChartDataColumn#isLabel() label column} is numerical, returns its column name, otherwise returns
	 * the numerical column with the least amount of missing values.
	 * <p>
	 * If there is no suitable numerical column in the data, the method returns {@code null}.
	 */
	public String getBestColorNumericalColumn(ChartData data) {
		ChartDataColumn label = data.getLabelColumn();
		if (label != null && label.isNumerical()) {
			return label.getName();
		}

		return getLeastMissingNumericalColumn(data);
	}

	/**
	 * Returns a list of the best numerical plotting columns for the given <code>data</code>.
	 * A numerical column is on good column if
	 * <ul>
	 * <li>the maximum number of missing values is at most one tenth of the examples size</li>
	 * <li>no words identifying time and date are used as column name</li>
	 * <li>is compatible to the given {@link PlotProvider} if set</li>
	 * </ul>
	 * <p>
	 * Currently ignoring the id attribute.
	 */
	public List<String> getBestNumericalPlotColumns(ChartData data, PlotProvider plotProvider) {
		if (data == null) {
			throw new IllegalArgumentException("data must not be null!");
		}
		// Integer division: 25 rows allow 2 missing values, and fewer than 10 rows allow none.
		int tenthPercentile = data.size() / 10;
		return data.getAllColumns().stream()
				.filter(ChartDataColumn::isNumerical)
				// no numbers for times or dates
				.filter(c -> PLOT_COLUMNS_FORBIDDEN_KEYWORDS_MATCH.stream()
						.noneMatch(k -> c.getName().toLowerCase(Locale.ENGLISH).equals(k)))
				// no numbers for parts of times or dates
				.filter(c -> PLOT_COLUMNS_FORBIDDEN_KEYWORDS_CONTAINS.stream()
						.noneMatch(k -> c.getName().toLowerCase(Locale.ENGLISH).contains(k)))
				// ignore the id attribute
				.filter(c -> c != data.getIDColumn())
				// check compatibility
				.filter(c -> plotProvider == null || plotProvider.isDataTypeSupported(c.getDataType()))
				// make sure only 10% of missing values at most
				.filter(c -> c.getStatistics().getMissingCount() <= tenthPercentile)
				.map(ChartDataColumn::getName)
				.collect(Collectors.toList());
	}

	/**
	 * Returns a list of the best datetime plotting columns for the given <code>data</code>.
	 * A datetime column is on good column if
	 * <ul>
	 * <li>the maximum number of missing values is at most one tenth of the examples size</li>
	 * </ul>
	 * <p>
	 * Currently ignoring the id attribute.
	 */
	public List<String> getBestDatetimePlotColumns(ChartData data) {
		if (data == null) {
			throw new IllegalArgumentException("data must not be null!");
		}
		int tenthPercentile = data.size() / 10;
		return data.getAllColumns().stream()
				.filter(ChartDataColumn::isDateTime)
				// ignore the id attribute
				.filter(c -> c != data.getIDColumn())
				// make sure only 10% of missing values at most
				.filter(c -> c.getStatistics().getMissingCount() <= tenthPercentile)
				.map(ChartDataColumn::getName)
				.collect(Collectors.toList());
	}

	/**
	 * For all nominal columns within {@code data} find columns that have
	 * at least {@code minDiverseNominalValues} distinct nominal values and return the {@code numOfColumns}-last
	 * entries of the sorted list regarding the number of distinct values.
	 * <p>
	 * If #distinctValues for a nominal column is less than {@code minDiverseNominalValues} then this column
	 * is rejected.<br>
	 * If #distinctValues for a nominal column is greater than or equals {@code data.size()} then this column is
	 * rejected.<br>
	 * The returned column names are ordered by the number of distinct nominal values.
	 */
	public List<String> getBestDiverseNominalColumns(ChartData data, int minDiverseNominalValues, int numOfColumns) {
		if (data == null) {
			throw new IllegalArgumentException("data must not be null!");
		}
		int mappingSize = data.size();
		List<String> columns = data.getAllColumns().stream()
				// find nominal columns
				.filter(ChartDataColumn::isNominal)
				// column has 'at least diverse nominal values'
				.filter(c -> !c.getStatistics().distinctNominalCountNotAbove(minDiverseNominalValues - 1))
				// column is not an ID column (total number of distinct values is below maximum)
				.filter(c -> c.getStatistics().distinctNominalCountNotAbove(mappingSize - 1))
				// sort it according to the number of distinct values
				.sorted(Comparator.comparingInt(c -> c.getStatistics().getDistinctNominalValueCount()))
				.map(ChartDataColumn::getName)
				.collect(Collectors.toList());
		// Sorted ascending, so skipping keeps the most diverse columns. Example: 5 candidates with
		// numOfColumns 2 skip 3. A numOfColumns of zero or less yields an empty list, and one
		// above the size returns all.
		return columns.stream()
				// we want to keep the last distinct values
				.skip(Math.max(0, columns.size() - numOfColumns))
				.collect(Collectors.toList());
	}

	/**
	 * @see #getDefaultColor(int)
	 */
	public List<String> getDefaultColors() {
		// Returns a fresh fixed-size list on every call.
		return Arrays.asList("#7cb5ec", "#90ed7d", "#f7a35c", "#434348", "#8085e9", "#f15c80", "#e4d354", "#2b908f", "#f45b5b", "#91e8e1");
	}

	/**
	 * Allows getting a default color according to the provided index in a repeating cycle.
	 * The returned color is a hex color, i.e. contains six hexadecimal digits where the first two digits represent
	 * red, the second two digits represent green, and the last two digits blue.
	 */
	public String getDefaultColor(int index) {
		if (index < 0) {
			throw new IllegalArgumentException("index must be >= 0!");
		}
		List<String> defaultColors = getDefaultColors();
		// The index wraps modulo the list size. Example: index 12 gives 12 % 10 = 2, which is
		// "#f7a35c".
		return defaultColors.get(index % defaultColors.size());
	}

	/**
	 * Creates an empty {@link ChartConfiguration} containing all required sub configurations.
	 * Note that the {@link ChartConfiguration#getPlotConfigurations()} are not filled.
	 * You can use
	 * <ul>
	 * <li>{@link #createPlotLine()} to create a new plot line</li>
	 * <li>{@link #createColorBin()} to create a new color bin</li>
	 * <li>{@link #createYAxis(ChartConfiguration)} to create a new y axis</li>
	 * </ul>
	 * <p>
	 * The color axis gets default color stops from {@link ChartConfigUtilities#COLOR_AXIS_DEFAULT_START} over
	 * {@link ChartConfigUtilities#COLOR_AXIS_DEFAULT_MIDDLE} to {@link ChartConfigUtilities#COLOR_AXIS_DEFAULT_END}
	 * and two default color bins split at {@code 0}.
	 */
	public ChartConfiguration createEmptyChartConfiguration() {
		ChartConfigurationObject cco = new ChartConfigurationObject();

		// init the verbose x axis
		cco.getXAxisConfiguration().setId("x1");

		// init the y axis
		cco.setYAxisConfigurations(Collections.singletonList(createYAxis(null)));

		// init the verbose z axis
		cco.getZAxisConfiguration().setId("z1");

		// init the color axis
		cco.getColorAxisConfiguration().setId("color1");
		// Stops at positions 0, 0.5 and 1 span the full color range.
		List<ChartColorStopConfiguration> colorStops = cco.getColorAxisConfiguration().getColorStops();
		colorStops.add(new ChartColorStopConfigurationObject(0, COLOR_AXIS_DEFAULT_START));
		colorStops.add(new ChartColorStopConfigurationObject(0.5, COLOR_AXIS_DEFAULT_MIDDLE));
		colorStops.add(new ChartColorStopConfigurationObject(1, COLOR_AXIS_DEFAULT_END));
		cco.getColorAxisConfiguration().setColorStops(colorStops);

		List<ChartColorBinConfiguration> colorBins = cco.getColorAxisConfiguration().getColorBins();
		// Two bins meeting at 0, using the start and end colors of the stops.
		colorBins.add(new ChartColorBinConfigurationObject(null, null, 0d, COLOR_AXIS_DEFAULT_START));
		colorBins.add(new ChartColorBinConfigurationObject(null, 0d, null, COLOR_AXIS_DEFAULT_END));
		cco.getColorAxisConfiguration().setColorBins(colorBins);

		return cco;
	}

	/**
	 * Creates an empty {@link ChartPlotConfiguration} containing all required sub configurations.
	 * Also sets the given plot type in the corresponding {@link ChartPlotConfiguration}.
	 */
	public ChartPlotConfiguration createEmptyPlotConfiguration(String plotType) {
		ChartPlotConfigurationObject cso = new ChartPlotConfigurationObject();
		cso.setPlotType(plotType);
		// Must match the default y axis id "y1" from createEmptyChartConfiguration.
		cso.setYAxisId("y1");

		return cso;
	}

	/**
	 * Creates a new {@link ChartPlotLineConfiguration}.
	 */
	public ChartPlotLineConfiguration createPlotLine() {
		return new ChartPlotLineConfigurationObject();
	}

	/**
	 * Creates a new {@link ChartColorBinConfiguration}.
	 */
	public ChartColorBinConfiguration createColorBin() {
		return new ChartColorBinConfigurationObject();
	}

	/**
	 * Creates a new {@link ChartYAxisConfiguration}. Optionally provide a {@link ChartConfiguration} if the newly
	 * created y axis should not have the same id as an existing one.
	 */
	public ChartYAxisConfiguration createYAxis(ChartConfiguration chartConfiguration) {
		ChartYAxisConfiguration yAxisConfig = new ChartYAxisConfigurationObject();

		// iterate through all y axes of the configuration in order to find a free id
		int index = 1;
		if (chartConfiguration != null) {
			boolean idTaken = true;
			index = 0;
			while (idTaken) {
				// increase the index in the beginning in order to start with more or equals to '1'
				index++;
				// An effectively final copy is needed for the lambda.
				int newIndex = index;
				idTaken = chartConfiguration.getYAxisConfigurations().stream().anyMatch(yAxis -> ("y" + newIndex).equals(yAxis.getId()));
			}
		}

		yAxisConfig.setId("y" + index);
		return yAxisConfig;
	}

	/**
	 * Returns the {@link RegularAxisType} of the chart data column.
	 * <p>
	 * <ul>
	 * <li>{@link RegularAxisType#CATEGORY}, if the column data type is nominal.</li>
	 * <li>{@link RegularAxisType#DATETIME}, if the column data type is date time.</li>
	 * <li>{@link RegularAxisType#LINEAR}, for all other column data types.</li>
	 * </ul>
	 */
	public Optional<RegularAxisType> getTypeForColumn(ChartDataColumn column) {
		// A null column yields an empty Optional.
		RegularAxisType type = null;
		if (column != null) {
			if (column.isNominal()) {
				type = RegularAxisType.CATEGORY;
			} else if (column.isDateTime()) {
				type = RegularAxisType.DATETIME;
			} else {
				type = RegularAxisType.LINEAR;
			}
		}
		return Optional.ofNullable(type);
	}

	/**
	 * Creates a deep copy of a given object.
	 * <p>
	 * If the resulting copy could not be created a {@link java.io.IOException} is thrown.
	 */
	public <T> T createDeepCopy(T jsonObject) throws IOException {
		if (jsonObject == null) {
			throw new IllegalArgumentException("jsonObject must not be null!");
		}

		try {
			// Runs the JSON round trip with this code's own permissions instead of the caller's.
			// Only properties Jackson serializes survive into the copy, which is of the same
			// runtime class.
			return AccessController.doPrivileged(
					(PrivilegedExceptionAction<T>) () -> {
						ObjectMapper mapper = new ObjectMapper();
						//noinspection unchecked
						return (T) mapper.readValue(mapper.writeValueAsString(jsonObject), jsonObject.getClass());
					}
			);
		} catch (PrivilegedActionException e) {
			return SecurityTools.handlePrivilegedExceptionToIO(e);
		}
	}

	/**
	 * Serializes the {@link ChartConfiguration} to JSON. Passing {@code true} for {@code formatted} will make the json
	 * pretty-printed and readable.
	 */
	public String createJsonFromConfiguration(ChartConfiguration configuration, boolean formatted) throws IOException {
		if (configuration == null) {
			throw new IllegalArgumentException("configuration must not be null!");
		}

		try {
			return AccessController.doPrivileged(
					(PrivilegedExceptionAction<String>) () -> {
						ObjectMapper mapper = new ObjectMapper();
						// INDENT_OUTPUT is set per call on a fresh mapper, so formatting choices
						// never leak between calls.
						mapper.configure(SerializationFeature.INDENT_OUTPUT, formatted);
						return mapper.writeValueAsString(configuration);
					}
			);
		} catch (PrivilegedActionException e) {
			return SecurityTools.handlePrivilegedExceptionToIO(e);
		}
	}

	/**
	 * Creates a {@link ChartConfiguration} from a corresponding {@code json}. The JSON must follow the specified
	 * structure.
	 */
	public ChartConfiguration createConfigurationFromJson(String json) throws IOException {
		try {
			return AccessController.doPrivileged((PrivilegedExceptionAction<ChartConfiguration>) () -> {
				ObjectMapper mapper = new ObjectMapper();
				// Reads into the concrete ChartConfigurationObject, because Jackson needs an
				// instantiable type for the interface.
				return mapper.readValue(json, ChartConfigurationObject.class);
			});
		} catch (PrivilegedActionException e) {
			return SecurityTools.handlePrivilegedExceptionToIO(e);
		}
	}
}
