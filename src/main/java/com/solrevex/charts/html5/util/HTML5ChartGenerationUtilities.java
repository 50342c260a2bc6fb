package com.solrevex.charts.html5.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartAxisConfiguration;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelFilterConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelPositionConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelsConfiguration;
import com.solrevex.charts.configuration.ChartPlotStyleConfiguration;
import com.solrevex.charts.configuration.ChartPlotTypeSpecificConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.AnchorPoint;
import com.solrevex.charts.configuration.common.DisplayType;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.common.LineType;
import com.solrevex.charts.configuration.common.MarkerShape;
import com.solrevex.charts.configuration.common.VerticalAlignment;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.AggregationManagers;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;
import com.solrevex.settings.Settings;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Utility class for HTML5 chart generation that does not depend on the charts.
 *
 */
public enum HTML5ChartGenerationUtilities {

	/**
	 * This is a stateless singleton; all methods only write to the generator or builder they are
	 * given.
	 */
	INSTANCE;

	/**
	 * Standard length for labels with increased length.
	 */
	public static final int STRING_LENGTH_LONG = 70;

	/**
	 * Standard length for labels.
	 */
	public static final int STRING_LENGTH_DEFAULT = 50;

	/**
	 * Standard length for labels with decreased length.
	 */
	public static final int STRING_LENGTH_SHORT = 30;

	/**
	 * the length for labels with decreased length.
	 */
	public static final int STRING_LENGTH_VERY_SHORT = 10;

	/**
	 * Modifier to only load a portion of available rows for charts.
	 */
	public static final String SETTINGS_CHART_MAX_ROW_MODIFIER = "solrevex.gui.visualizations.max_row_modifier";

	/**
	 * Indicates that a string has been cut off.
	 */
	private static final String STRING_CUTOFF_INDICATOR = "...";

	/**
	 * Valid filter properties.
	 */
	private static final List<String> VALID_FILTER_PROPERTY_NAMES = Arrays.asList("x", "y", "total", "percentage");

	/**
	 * Wildcard indicator for filter property.
	 */
	private static final String WILDCARD_FILTER = "*";


	/**
	 * Constants for JavaScript code
	 */
	private static final String JAVASCRIPT_START = "<script type=\"text/javascript\">";
	private static final String JAVASCRIPT_END = "</script>";
	private static final String JQUERY_DELAYED_FUNCTION_START = "$(function () {";
	private static final String JQUERY_DELAYED_FUNCTION_END = "});";

	/**
	 * Unicode string for the dot shape used in chart series.
	 */
	public static final String SERIES_DOT_UNICODE = "●";

	/**
	 * Writes a value of type {@link Double} to JSON. If the given value is null, NaN or Infinity,
	 * a null is written instead.
	 *
	 * @param writer
	 * 		the output stream writer
	 * @param value
	 * 		the double value to write
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeDoubleOrNull(JsonGenerator writer, Double value) throws IOException {
		// JSON has no literals for NaN or Infinity, so these become null just like a missing
		// value.
		if (value == null || Double.isNaN(value) || Double.isInfinite(value)) {
			writer.writeNull();
		} else {
			writer.writeNumber(value);
		}
	}

	/**
	 * Writes a String which is at maximum
	 * {@link HTML5ChartGenerationUtilities#STRING_LENGTH_DEFAULT} characters long.
	 * If it is longer, it will be cut, followed by {@link HTML5ChartGenerationUtilities#STRING_CUTOFF_INDICATOR}.
	 *
	 * @param writer
	 * 		the output stream writer
	 * @param value
	 * 		the string value to write
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeStringWithMaxLength(JsonGenerator writer, String value) throws IOException {
		writeStringWithMaxLength(writer, value, STRING_LENGTH_DEFAULT);
	}

	/**
	 * Writes a String which is at maximum the number of characters specified by the given maxLength.
	 * If it is longer, it will be cut, followed by {@link HTML5ChartGenerationUtilities#STRING_CUTOFF_INDICATOR}.
	 *
	 * @param writer
	 * 		the output stream writer
	 * @param value
	 * 		the string value to write
	 * @param maxLength
	 * 		the max number of characters that this may be long
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeStringWithMaxLength(JsonGenerator writer, String value, int maxLength) throws IOException {

		if (value == null) {
			value = "?";
		} else if (value.length() > maxLength + STRING_CUTOFF_INDICATOR.length()) {
			value = value.substring(0, maxLength) + STRING_CUTOFF_INDICATOR;
		}

		writer.writeString(value);
	}

	/**
	 * Writes a text html configuration.
	 *
	 * @param accumulator
	 * 		the output stream writer
	 * @param jsonKey
	 * 		the key to be used in the JSON, if null, "style" will be used
	 * @param style
	 * 		the configured text style, may be null
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeTextStyleConfiguration(JsonGenerator accumulator, String jsonKey, ChartTextStyleConfiguration style) throws IOException {

		// A null style writes nothing, not even the key.
		if (style == null) {
			return;
		}
		if (jsonKey == null) {
			jsonKey = "style";
		}
		accumulator.writeFieldName(jsonKey);
		accumulator.writeStartObject();
		{
			// textOutline is switched off only together with an explicit color. fontWeight is
			// always written, so a style that is not bold still forces "normal".
			if (ChartConfigUtilities.INSTANCE.isValueSet(style.getColor())) {
				accumulator.writeFieldName("color");
				accumulator.writeString(style.getColor());
				accumulator.writeFieldName("textOutline");
				accumulator.writeString("none");
			}
			if (style.getFontSize() != null) {
				accumulator.writeFieldName("fontSize");
				accumulator.writeNumber(style.getFontSize());
			}
			accumulator.writeFieldName("fontWeight");
			if (style.isBold()) {
				accumulator.writeString("bold");
			} else {
				accumulator.writeString("normal");
			}
			if (style.isItalic()) {
				accumulator.writeFieldName("fontStyle");
				accumulator.writeString("italic");
			}
		}
		accumulator.writeEndObject();
	}

	/**
	 * Writes the additional options to the JSON accumulator using the configuration from the
	 * chart plot type.
	 *
	 * @param accumulator
	 * 		accumulator to write to
	 * @param specificConfig
	 * 		configuration to use
	 * @throws IOException
	 * 		if an IO error occurs.
	 */
	public void writeAdditionalOptions(JsonGenerator accumulator, ChartPlotTypeSpecificConfiguration specificConfig) throws IOException {
		// Entries go through writeObject in map iteration order. Values beyond simple types such
		// as strings, numbers, booleans, maps and lists need the generator to have a codec.
		for (Map.Entry<String, Object> entry : specificConfig.getConfiguration().entrySet()) {
			accumulator.writeFieldName(entry.getKey());
			accumulator.writeObject(entry.getValue());
		}
	}

	/**
	 * Writes the categories for a chart to be read out.
	 *
	 * @param accumulator
	 * 		accumulator to write to
	 * @param chartConfig
	 * 		general config of the chart
	 * @param categories
	 * 		categories to write
	 * @throws IOException
	 * 		if an an IO error occurs
	 */
	public void writeCategories(JsonGenerator accumulator, ChartConfiguration chartConfig, Collection<String> categories) throws IOException {
		// category settings are only written if there are categories
		if (!categories.isEmpty()) {
			accumulator.writeFieldName("endOnTick");
			accumulator.writeBoolean(false);

			// In the regular display the axis is pinned to the category index range, e.g. 5
			// categories give min 0 and max 4. Other display types place ticks on the categories
			// instead.
			if (chartConfig.getGeneralConfiguration().getDisplayType() == DisplayType.REGULAR) {
				accumulator.writeFieldName("min");
				accumulator.writeNumber(0);
				accumulator.writeFieldName("max");
				accumulator.writeNumber(categories.size() - 1);
			} else {
				accumulator.writeFieldName("tickmarkPlacement");
				accumulator.writeString("on");
			}
			accumulator.writeFieldName("categories");
			accumulator.writeStartArray();
			for (String category : categories) {
				accumulator.writeString(category);
			}
			accumulator.writeEndArray();
		}
	}

	/**
	 * Writes the id of the axis.
	 *
	 * @param accumulator
	 * 		to write the id to
	 * @param axisConfig
	 * 		the configuration to be written
	 * @throws IOException
	 * 		if an IO error occured.
	 */
	public void writeAxisId(final JsonGenerator accumulator, final ChartAxisConfiguration axisConfig) throws IOException {
		final boolean idDefined = ChartConfigUtilities.INSTANCE.isValueSet(axisConfig.getId());
		accumulator.writeFieldName("id");
		if (idDefined) {
			accumulator.writeString(axisConfig.getId());
		} else {
			// The axes always need to have a unique identifier!
			accumulator.writeString(UUID.randomUUID().toString());
		}
	}

	/**
	 * Writes the x and y-axis configuration ids to the given accumulator.
	 *
	 * @param accumulator
	 * 		to write the ids to
	 * @param chartConfig
	 * 		the chart configuration containing the axes
	 * @param plotConfig
	 * 		the plot configuration used for reference
	 * @throws IOException
	 * 		if an IO error occured.
	 */
	public void writePlotAxisReference(JsonGenerator accumulator, ChartConfiguration chartConfig, ChartPlotConfiguration plotConfig) throws IOException {

		if (!chartConfig.getYAxisConfigurations().isEmpty()) {
			accumulator.writeFieldName("yAxis");
			// The plot's own y axis is used only if it is set and matches one of the configured y
			// axes. Otherwise the first y axis is used. The x axis reference is always written.
			if (ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getYAxisId())
					&& chartConfig.getYAxisConfigurations().stream().anyMatch(y -> plotConfig.getYAxisId().equals(y.getId()))) {
				accumulator.writeString(plotConfig.getYAxisId());
			} else {
				accumulator.writeString(chartConfig.getYAxisConfigurations().get(0).getId());
			}

		}
		accumulator.writeFieldName("xAxis");
		accumulator.writeString(chartConfig.getXAxisConfiguration().getId());
	}

	/**
	 * Writes the plot style configuration.
	 *
	 * @param accumulator
	 * 		accumulator to write to
	 * @param styleConfig
	 * 		configuration of the plot
	 * @param plotConfig
	 * 		the configuration of the plot type
	 * @param plotIndex
	 * 		index of the currently plotted series - required for the zIndex value.
	 * @param elementIndex
	 * 		index of the current element, number is equal to the
	 * 		position of the y column in the user settings.
	 * 		Note that this may differ from {@code plotIndex} if the user changed the
	 * 		order of the columns.
	 * @throws IOException
	 * 		if an IO error occurs
	 */
	public void writePlotStyleConfiguration(JsonGenerator accumulator, ChartPlotStyleConfiguration styleConfig, ChartPlotConfiguration plotConfig, int plotIndex, int elementIndex) throws IOException {

		final boolean isScatter = plotConfig != null &&
				("scatter".equals(plotConfig.getPlotType())
						|| "scatter3d".equals(plotConfig.getPlotType())
						|| "packedbubble".equals(plotConfig.getPlotType()));
		final boolean isPointMap = plotConfig != null && "map_point".equals(plotConfig.getPlotType());
		final boolean isParliament = plotConfig != null && "item".equals(plotConfig.getPlotType());

		// visibility
		accumulator.writeFieldName("visible");
		accumulator.writeBoolean(styleConfig.isVisible());
		// showInLegend is only written when false. Omitting it leaves the default, which shows the
		// series.
		if (!styleConfig.isShowInLegend()) {
			accumulator.writeFieldName("showInLegend");
			accumulator.writeBoolean(styleConfig.isShowInLegend());
		}
		accumulator.writeFieldName("enableMouseTracking");
		accumulator.writeBoolean(styleConfig.isInteractive());
		accumulator.writeFieldName("fillOpacity");
		accumulator.writeNumber(styleConfig.getAreaFillOpacity());
		if (ChartConfigUtilities.INSTANCE.isValueSet(styleConfig.getMissingColor())) {
			accumulator.writeFieldName("nullColor");
			accumulator.writeString(styleConfig.getMissingColor());
		}
		// marker
		accumulator.writeFieldName("marker");
		accumulator.writeStartObject();
		{
			accumulator.writeFieldName("enabled");
			// Scatter, scatter3d, packed bubble and point map plots always show markers, whatever
			// the style setting.
			accumulator.writeBoolean(styleConfig.isMarkersEnabled() || isScatter || isPointMap);
			accumulator.writeFieldName("symbol");
			MarkerShape markerShape = styleConfig.getMarkerShape();
			// Any shape without its own case falls back to "circle".
			switch (markerShape) {
				case CIRCLE:
					accumulator.writeString("circle");
					break;
				case SQUARE:
					accumulator.writeString("square");
					break;
				case DIAMOND:
					accumulator.writeString("diamond");
					break;
				case TRIANGLE:
					accumulator.writeString("triangle");
					break;
				case TRIANGLE_DOWN:
					accumulator.writeString("triangle-down");
					break;
				default:
					accumulator.writeString("circle");
					break;
			}
			// parliament charts keep the default marker radius
			if (!isParliament) {
				double markerSize = styleConfig.getMarkerSize();
				if (markerSize >= 0.0) {
					accumulator.writeFieldName("radius");
					accumulator.writeNumber(markerSize);
				}
			}
			accumulator.writeFieldName("fillOpacity");
			accumulator.writeNumber(styleConfig.getMarkerFillOpacity());
		}
		accumulator.writeEndObject();


		double lineWidth = styleConfig.getLineWidth();
		if (lineWidth >= 0.0) {
			accumulator.writeFieldName("lineWidth");
			// These plot types get a line width of 0 so their points are not joined. A negative
			// width writes nothing and leaves the default.
			accumulator.writeNumber(isScatter || isPointMap ? 0.0 : lineWidth);
		}

		// Boolean.parseBoolean only accepts "true", ignoring case, so any present value other than
		// that, such as "yes", turns animation off. An absent value leaves animation untouched.
		final Object hiddenFlagValue = plotConfig != null ? plotConfig.getTypeSpecificConfiguration().getValue("hidden-flag-animation") : null;
		if (hiddenFlagValue != null && !Boolean.parseBoolean(String.valueOf(hiddenFlagValue))) {
			accumulator.writeFieldName("animation");
			accumulator.writeBoolean(false);
		}
		// Series with a higher plotIndex are drawn above earlier ones.
		accumulator.writeFieldName("zIndex"); //sort correctly when overlapping
		accumulator.writeNumber(plotIndex);

		writeColor(accumulator, styleConfig, plotIndex, elementIndex);
		writeLineType(accumulator, "dashStyle", styleConfig.getLineType());
		writePlotDataLabelConfiguration(accumulator, styleConfig.getDataLabelConfiguration(), plotConfig, elementIndex);
	}

	/**
	 * Writes colors, based on the position of the current series within all series.
	 *
	 * @param accumulator
	 * 		accumulator to write to
	 * @param styleConfig
	 * 		configuration of the plot
	 * @param plotIndex
	 * 		index of the currently plotted series
	 * @param elementIndex
	 * 		index of the current element, number is equal to the
	 * 		position of the y column in the user settings.
	 * 		Note that this may differ from {@code plotIndex} if the user changed the
	 * 		order of the columns.
	 * @throws IOException
	 * 		if an IO error occurs
	 */
	public void writeColor(final JsonGenerator accumulator, final ChartPlotStyleConfiguration styleConfig, final int plotIndex, final int elementIndex) throws IOException {

		final int numberOfColors = styleConfig.getColors() != null ? styleConfig.getColors().length : 0;
		accumulator.writeFieldName("color");

		if (styleConfig.getColors() != null && numberOfColors > 0) {
			// The color is picked by elementIndex, not plotIndex, so a series keeps its color when
			// the plot order changes. The palette cycles: with 3 colors, elementIndex 4 gets
			// colors[1].
			accumulator.writeString(styleConfig.getColors()[elementIndex % numberOfColors]);
		} else {
			accumulator.writeString(ChartConfigUtilities.INSTANCE.getDefaultColor(elementIndex));
		}
	}

	/**
	 * Writes all colors to be used.
	 *
	 * @param accumulator
	 * 		accumulator to write to
	 * @param styleConfig
	 * 		configuration of the plot
	 * @throws IOException
	 * 		if an IO error occurs
	 */
	public void writeColorsArray(final JsonGenerator accumulator, final ChartPlotStyleConfiguration styleConfig) throws IOException {

		String[] colorArray = styleConfig.getColors();
		// With no colors array, nothing is written, not even the key.
		if (colorArray != null) {
			accumulator.writeFieldName("colors");
			accumulator.writeStartArray();
			for (String color : colorArray) {
				accumulator.writeString(color);
			}
			accumulator.writeEndArray();
		}
	}

	/**
	 * Writes data label configuration into given {@link JsonGenerator}.
	 *
	 * @param accumulator
	 * 		JSON stream generator to personalize
	 * @param labelConfig
	 * 		configuration for data labels
	 * @param plotConfig
	 * 		currently used plot configuration
	 * @param elementIndex
	 * 		index of the current element, number is equal to the
	 * 		position of the y column in the user settings.
	 * 		Note that this may differ from {@code plotIndex} if the user changed the
	 * 		order of the columns.
	 * @throws IOException
	 * 		if an IO error occurs, use in try-catch
	 */
	public void writePlotDataLabelConfiguration(JsonGenerator accumulator, ChartPlotDataLabelsConfiguration labelConfig, ChartPlotConfiguration plotConfig, int elementIndex) throws IOException {

		// The plot provider is looked up only to learn whether this plot type is a map. Every
		// other check compares the plot type name directly.
		PlotProvider plotProvider = plotConfig != null ? HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType()) : null;
		boolean isPareto = plotConfig != null && "pareto".equals(plotConfig.getPlotType());
		boolean isPackedBubble = plotConfig != null && "packedbubble".equals(plotConfig.getPlotType());
		boolean isTreeMap = plotConfig != null && "treemap".equals(plotConfig.getPlotType());
		boolean isMap = plotProvider != null && plotProvider.isMap();
		boolean isChord = plotConfig != null && "dependencywheel".equals(plotConfig.getPlotType());
		boolean isSunburst = plotConfig != null && "sunburst".equals(plotConfig.getPlotType());

		accumulator.writeFieldName("dataLabels");
		accumulator.writeStartObject();
		{
			// enabled must always be set, since otherwise, all custom configuration set below is
			// ignored (if false)
			accumulator.writeFieldName("enabled");
			// Sunburst labels are always enabled, whatever the configuration says.
			accumulator.writeBoolean(isSunburst || labelConfig.isEnabled());
			ChartPlotDataLabelPositionConfiguration posConfig = labelConfig.getPosition();
			boolean invertAlignment = false;
			if (posConfig.getAnchorPoint() != null) {
				accumulator.writeFieldName("inside");
				accumulator.writeBoolean(posConfig.getAnchorPoint() == AnchorPoint.SHAPE);
				// A POINT anchor mirrors the alignment: LEFT and RIGHT swap, TOP and BOTTOM swap,
				// and center and middle stay as they are. SHAPE places the label inside.
				invertAlignment = posConfig.getAnchorPoint() == AnchorPoint.POINT;
			}
			if (posConfig.isOverlapAllowed()) {
				accumulator.writeFieldName("allowOverlap");
				accumulator.writeBoolean(true);
			}
			if (posConfig.getRotation() != null) {
				accumulator.writeFieldName("rotation");
				accumulator.writeNumber(posConfig.getRotation());
			}
			if (posConfig.getXOffset() != 0) {
				accumulator.writeFieldName("x");
				accumulator.writeNumber(posConfig.getXOffset());
			}
			if (posConfig.getYOffset() != 0) {
				accumulator.writeFieldName("y");
				accumulator.writeNumber(posConfig.getYOffset());
			}
			HorizontalAlignment horizontalAlignment = invertAlignment ? invertAlignment(posConfig.getHorizontalAlignment()) : posConfig.getHorizontalAlignment();
			VerticalAlignment verticalAlignment = invertAlignment ? invertAlignment(posConfig.getVerticalAlignment()) : posConfig.getVerticalAlignment();

			HTML5ChartGenerationUtilities.INSTANCE.writeHorizontalAlignment(accumulator, "align", horizontalAlignment);
			HTML5ChartGenerationUtilities.INSTANCE.writeVerticalAlignment(accumulator, "verticalAlign", verticalAlignment);

			String format = labelConfig.getFormat();
			if (ChartConfigUtilities.INSTANCE.isValueSet(format)) {
				accumulator.writeFieldName("format");
				// A format without any "{" placeholder is taken as a suffix to the value. For
				// example " kg" becomes "{y} kg", and for the second pareto series "%" becomes
				// "{y:.2f}%%".
				if (!format.contains("{")) {
					if (isPareto && elementIndex == 1) {
						format = "{y:.2f}%" + format;
					} else if (isPackedBubble || isTreeMap || isMap) {
						format = "{point.name}" + format;
					} else {
						format = "{y}" + format;
					}
				}
				accumulator.writeString(format);
			} else {
				// add %, if pareto chart
				if (isPareto && elementIndex == 1) {
					accumulator.writeFieldName("format");
					accumulator.writeString("{y:.2f}%");
				} else if (isPackedBubble) {
					accumulator.writeFieldName("format");
					accumulator.writeString("{point.name}");
				} else if (isChord) {
					// This changes the caller's label style object, not just the JSON, so later
					// calls see the color as set. It has to happen before the style is written at
					// the end of this method.
					if (!ChartConfigUtilities.INSTANCE.isValueSet(labelConfig.getStyle().getColor())) {
						// texts in chord charts are black by default
						labelConfig.getStyle().setColor("#000000");
					}
					accumulator.writeFieldName("distance");
					accumulator.writeNumber(10);
					accumulator.writeFieldName("textPath");
					accumulator.writeStartObject();
					{
						accumulator.writeFieldName("enabled");
						accumulator.writeBoolean(true);
						accumulator.writeFieldName("attributes");
						accumulator.writeStartObject();
						{
							accumulator.writeFieldName("dy");
							accumulator.writeNumber(5);
						}
						accumulator.writeEndObject();
					}
					accumulator.writeEndObject();
				} else if (isSunburst) {
					// Like the chord case, the white color and the font size of 13 are stored into
					// the passed style and take effect only because the style is written after
					// this block.
					if (!ChartConfigUtilities.INSTANCE.isValueSet(labelConfig.getStyle().getColor())) {
						// texts in sunburst charts are white by default
						labelConfig.getStyle().setColor("#FFFFFF");
					}
					if (labelConfig.getStyle().getFontSize() == null) {
						// default font size of 13 for sunburst
						labelConfig.getStyle().setFontSize(13);
					}
				} else if (isMap) {
					accumulator.writeFieldName("format");
					accumulator.writeString("{point.name}");
				}
			}

			final ChartPlotDataLabelFilterConfiguration filter = labelConfig.getFilter();
			String filterProperty = filter.getFilterProperty();

			//Highcharts property validation
			String filterValue = filter.getFilterValue();

            /*
             Name of column to filter, null indicates that no special filter was set or that the
             y-value of the currently drawn series should be used if the currently drawn series
             is actually filtered, an unknown property was selected which was probably removed,
             the others (*) options means that the filter for the specified property ignores any
             column and should always be applied.
             */
			int propertyColIndex = -1;
			if (plotConfig != null) {
				propertyColIndex = plotConfig.getColumns().indexOf(filterProperty);
			}

			// The branches are checked in order and the first match wins, so a series that is
			// itself the filtered column is caught before the wildcard and other-column cases.
			// indexOf gives -1 when the property is not a column of this plot, including when it
			// is null. A filter value without a property filters on "y". A property equal to this
			// series' column position filters on "y". The wildcard "*" applies the filter to every
			// series on "y". A property naming another column of the plot gets the sentinel name
			// below. Any other name not in x, y, total or percentage becomes null.
			if (!ChartConfigUtilities.INSTANCE.isValueSet(filterProperty) && ChartConfigUtilities.INSTANCE.isValueSet(filterValue)) {
				filterProperty = "y";
			} else if (elementIndex == propertyColIndex) {
				filterProperty = "y";
			} else if (WILDCARD_FILTER.equals(filterProperty)) {
				filterProperty = "y";
			} else if (propertyColIndex > -1) {
				// Another column of this plot is being filtered, so this series gets a property
				// name that no point carries, and its labels are filtered out as the name says.
				filterProperty = "no_labels_shown_for_this_series";
			} else if (!VALID_FILTER_PROPERTY_NAMES.contains(filterProperty)) {
				filterProperty = null;
			}

			if (filter.isEnabled() && ChartConfigUtilities.INSTANCE.isValueSet(filterProperty)) {
				accumulator.writeFieldName("filter");
				accumulator.writeStartObject();
				{
					accumulator.writeFieldName("operator");
					String filterOperator;
					// Any operator other than the four comparisons is written as "==".
					switch (filter.getFilterOperator()) {
						case LESS_THAN:
							filterOperator = "<";
							break;
						case GREATER_THAN:
							filterOperator = ">";
							break;
						case LESS_EQUALS:
							filterOperator = "<=";
							break;
						case GREATER_EQUALS:
							filterOperator = ">=";
							break;
						default:
							filterOperator = "==";
					}
					accumulator.writeString(filterOperator);
					accumulator.writeFieldName("property");
					accumulator.writeString(filterProperty);
					accumulator.writeFieldName("value");
					// The filter value is always written as a JSON string, even when it holds a
					// number.
					accumulator.writeString(filterValue);
				}
				accumulator.writeEndObject();
			}

			// This must come after the chord and sunburst branches above, which fill in missing
			// style defaults.
			HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", labelConfig.getStyle());
		}

		accumulator.writeEndObject();
	}

	/**
	 * Writes a line type configuration.
	 *
	 * @param accumulator
	 * 		the output stream writer
	 * @param jsonObject
	 * 		the key to be used in the JSON, if null, "dashStyle" will be used
	 * @param lineType
	 * 		the line type
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeLineType(JsonGenerator accumulator, String jsonObject, LineType lineType) throws IOException {
		if (jsonObject == null) {
			jsonObject = "dashStyle";
		}
		accumulator.writeFieldName(jsonObject);
		// Any line type without its own case, including solid, is written as "solid".
		switch (lineType) {
			case DOT:
				accumulator.writeString("dot");
				break;
			case DASH:
				accumulator.writeString("dash");
				break;
			case DASH_DOT:
				accumulator.writeString("dashdot");
				break;
			case DASH_DOT_DOT:
				accumulator.writeString("dashdotdot");
				break;
			case SHORT_DOT:
				accumulator.writeString("shortdot");
				break;
			case SHORT_DASH:
				accumulator.writeString("shortdash");
				break;
			case SHORT_DASH_DOT:
				accumulator.writeString("shortdashdot");
				break;
			case SHORT_DASH_DOT_DOT:
				accumulator.writeString("shortdashdotdot");
				break;
			case LONG_DASH:
				accumulator.writeString("longdash");
				break;
			case LONG_DASH_DOT:
				accumulator.writeString("longdashdot");
				break;
			case LONG_DASH_DOT_DOT:
				accumulator.writeString("longdashdotdot");
				break;
			default:
				accumulator.writeString("solid");
				break;
		}
	}

	/**
	 * Writes a horizontal alignment onfiguration.
	 *
	 * @param accumulator
	 * 		the output stream writer
	 * @param jsonObject
	 * 		the key to be used in the JSON, if null, "align" will be used
	 * @param horizontalAlignment
	 * 		the horizontal alignment
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeHorizontalAlignment(JsonGenerator accumulator, String jsonObject, HorizontalAlignment horizontalAlignment) throws IOException {
		// A null alignment writes nothing. Any value other than LEFT or RIGHT is written as
		// "center".
		if (horizontalAlignment == null) {
			return;
		}
		if (jsonObject == null) {
			jsonObject = "align";
		}
		accumulator.writeFieldName(jsonObject);
		switch (horizontalAlignment) {
			case LEFT:
				accumulator.writeString("left");
				break;
			case RIGHT:
				accumulator.writeString("right");
				break;
			default:
				accumulator.writeString("center");
				break;
		}
	}

	/**
	 * Writes a vertical alignment configuration.
	 *
	 * @param accumulator
	 * 		the output stream writer
	 * @param jsonObject
	 * 		the key to be used in the JSON, if null, "verticalAlign" will be used
	 * @param verticalAlignment
	 * 		the vertical alignment
	 * @throws IOException
	 * 		if an I/O error occurs, use in try-catch
	 */
	public void writeVerticalAlignment(JsonGenerator accumulator, String jsonObject, VerticalAlignment verticalAlignment) throws IOException {
		// A null alignment writes nothing. Any value other than TOP or MIDDLE is written as
		// "bottom".
		if (verticalAlignment == null) {
			return;
		}
		if (jsonObject == null) {
			jsonObject = "verticalAlign";
		}
		accumulator.writeFieldName(jsonObject);
		switch (verticalAlignment) {
			case TOP:
				accumulator.writeString("top");
				break;
			case MIDDLE:
				accumulator.writeString("middle");
				break;
			default:
				accumulator.writeString("bottom");
				break;
		}
	}


	/**
	 * Loads the holder script from resources
	 *
	 * @param resourcePath
	 * 		the path to the script
	 * @return the script
	 */
	public String loadScriptFromResources(String resourcePath) {

		// Class.getResource resolves a path without a leading "/" relative to this class's
		// package.
		final URL scriptResource = getClass().getResource(resourcePath);

		if (scriptResource == null) {
			LogService.getRoot().log(Level.SEVERE, "com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities.js_not_found", resourcePath);
			return "";
		} else {
			// The "\A" delimiter matches only the start of input, so the whole stream comes back
			// as one token. An empty resource yields "". A missing resource or a read failure is
			// logged and also yields "", so callers never get null.
			try (Scanner scanner = new Scanner(scriptResource.openStream(), StandardCharsets.UTF_8.name())) {
				scanner.useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			} catch (IOException e) {
				LogService.getRoot().log(Level.SEVERE, "com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities.js_load_failure", e);
				return "";
			}
		}
	}


	/**
	 * Adds the additional JavaScripts for the given position to the string.
	 *
	 * @param additionalJavaScripts
	 * 		additional JavaScripts, may be {@code null}
	 */
	public void addAdditionalScripts(StringBuilder sb, Collection<HTML5AdditionalScripts> additionalJavaScripts, HTML5AdditionalScripts.Position position) {
		if (additionalJavaScripts != null) {
			additionalJavaScripts.stream()
					.filter(script -> script.getScriptPosition() == position)
					.forEach(script -> {
						// DURING_CALLBACK code is appended raw, without script tags, and AFTER
						// code is also wrapped in a jQuery ready function so it runs once the
						// document is loaded. Scripts are appended in the collection's iteration
						// order.
						if (position != HTML5AdditionalScripts.Position.DURING_CALLBACK) {
							sb.append(JAVASCRIPT_START);
						}
						if (position == HTML5AdditionalScripts.Position.AFTER) {
							sb.append(JQUERY_DELAYED_FUNCTION_START);
						}
						sb.append(script.getJavaScript());
						if (position == HTML5AdditionalScripts.Position.AFTER) {
							sb.append(JQUERY_DELAYED_FUNCTION_END);
						}
						if (position != HTML5AdditionalScripts.Position.DURING_CALLBACK) {
							sb.append(JAVASCRIPT_END);
						}
					});
		}
	}

	/**
	 * Creates a numeric aggregator for the given function and optional parameter.
	 *
	 * @param aggregation
	 * 		the aggregation function
	 * @param parameter
	 * 		optional parameter, may be {@code null}
	 * @return the numerical aggregator
	 */
	public NumericAggregationFunction createNumericalAggregator(Aggregation aggregation, Double parameter) {
		NumericAggregationFunction aggregator;
		switch (aggregation) {
			case AVERAGE:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("average");
				break;
			case COUNT:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("count");
				break;
			case LEAST:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("least");
				break;
			case MINIMUM:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("minimum");
				break;
			case MAXIMUM:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("maximum");
				break;
			case MEDIAN:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("median");
				break;
			case MODE:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("mode");
				break;
			case PRODUCT:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("product");
				break;
			case QUANTILE:
				// The quantile percentile defaults to 75 and is clamped to the range from 0.1 to
				// 100. For example, 0 or -5 becomes 0.1 and 150 becomes 100.
				double percentile;
				if (parameter != null) {
					percentile = parameter;
				} else {
					percentile = 75d;
				}

				if (percentile <= 0) {
					percentile = 0.1;
				} else if (percentile > 100) {
					percentile = 100;
				}

				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("percentile", percentile);
				break;
			case STANDARD_DEVIATION:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("standard deviation");
				break;
			case SUM:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("sum");
				break;
			case VARIANCE:
				aggregator = AggregationManagers.INSTANCE.getNumericAggregationFunction("variance");
				break;
			default:
				// Reached only by Aggregation constants that have no case above.
				throw new IllegalArgumentException("Aggregation '" + aggregation + "' is unknown, cannot instantiate aggregator!");
		}
		return aggregator;
	}


	/**
	 * Returns the localized string for the given aggregation function and parameter in form of
	 * "Name" or "Name(parameter)". Note that the specific name depends on the type of
	 * aggregation function, i.e. if it is numeric or categorical.
	 *
	 * @param aggregationFunction
	 * 		the function whose name should be retrieved
	 * @param aggregationParameter
	 * 		optional parameter, may be null
	 * @param shortName
	 * 		if {@code true} the abbreviated name is used
	 * @return the localized name of the aggregation function
	 */
	public String getI18nForAggregation(Aggregation aggregationFunction, Double aggregationParameter, boolean shortName) {
		Double parameter = null;
		// A parameter is passed to the label only for functions that take one. For those, a
		// missing parameter falls back to the function's default, and for all others a given
		// parameter is ignored.
		if (aggregationFunction.hasParameter()) {
			parameter = aggregationParameter != null ? aggregationParameter : aggregationFunction.getDefaultParameterValue();
		}
		// The key is built from the lowercased enum name. For example, a short name for SUM reads
		// "persistent_charts.configuration.aggregation.aggregation_function.abbr.sum".
		return I18N.getGUILabel("persistent_charts.configuration.aggregation.aggregation_function." + (shortName ? "abbr." : "name.") + aggregationFunction.name().toLowerCase(), parameter);
	}

	/**
	 * Creates a name for an aggregation series, i.e. "aggregation(columnName)".
	 *
	 * @param aggregationFunction
	 * 		the function which is performed on the series
	 * @param aggregationParameter
	 * 		optional parameter, may be null
	 * @param columnName
	 * 		the name of the aggregated column
	 * @return the newly created name
	 */
	public String createAggregationSeriesName(Aggregation aggregationFunction, Double aggregationParameter, String columnName) {
		// The result is the abbreviated aggregation label followed by the column name in
		// parentheses.
		return getI18nForAggregation(aggregationFunction, aggregationParameter, true) + "(" + columnName + ")";
	}

	/**
	 * Returns a concatenated description for the given columns.
	 *
	 * @param columns
	 * 		the columns for which a description should be created
	 * @return the description
	 */
	public String getAxisDescriptionForColumns(List<ChartDataColumn> columns) {
		if (columns == null) {
			throw new IllegalArgumentException("columns must not be null!");
		}
		// An empty list gives an empty string. Names are joined with ", ".
		return columns.stream().map(ChartDataColumn::getName).collect(Collectors.joining(", "));
	}

	/**
	 * Returns the scaling factor for the GUI.
	 *
	 * @return the scaling factor for the GUI.
	 */
	public double getGUIScalingFactor() {
		String uiScale = Settings.getSetting("solrevex.ui.scale");
		// An unset scale setting counts as 1.0.
		return Double.parseDouble(Optional.ofNullable(uiScale).orElse("1.0"));
	}

	/**
	 * Gets the {@link HTML5ChartGenerationUtilities#SETTINGS_CHART_MAX_ROW_MODIFIER} preferences
	 * value.
	 *
	 * @return percentage as decimal value, 1 if not set
	 */
	public double getRowLimitModifier() {
		double modifier = 1;
		try {
			String modifierValue = Settings.getSetting(SETTINGS_CHART_MAX_ROW_MODIFIER);
			if (modifierValue != null) {
				// An unparsable value falls back to 1, the same as an unset one.
				modifier = Double.parseDouble(modifierValue);
			}
		} catch (NumberFormatException numberFormatException) {
			modifier = 1;
		}
		return modifier;
	}

	/**
	 * Creates the title based on operator name and source or chart name
	 *
	 * @param name
	 * 		the chart name
	 * @param source
	 * 		source of the charts
	 * @return the title
	 */
	public String createTitle(String name, String source) {
		// Only the part after the last "/" of the source is kept, so "folder/sub/My Chart" gives
		// "My Chart". The name is used only when there is no source.
		if (source != null) {
			if (source.contains("/")) {
				source = source.substring(source.lastIndexOf("/") + 1);
			}
		} else {
			source = name;
		}
		return source;
	}

	private VerticalAlignment invertAlignment(VerticalAlignment verticalAlignment) {
		if (verticalAlignment == VerticalAlignment.TOP) {
			return VerticalAlignment.BOTTOM;
		} else if (verticalAlignment == VerticalAlignment.BOTTOM) {
			return VerticalAlignment.TOP;
		} else {
			return verticalAlignment;
		}
	}

	private HorizontalAlignment invertAlignment(HorizontalAlignment horizontalAlignment) {
		if (horizontalAlignment == HorizontalAlignment.LEFT) {
			return HorizontalAlignment.RIGHT;
		} else if (horizontalAlignment == HorizontalAlignment.RIGHT) {
			return HorizontalAlignment.LEFT;
		} else {
			return horizontalAlignment;
		}
	}
}
