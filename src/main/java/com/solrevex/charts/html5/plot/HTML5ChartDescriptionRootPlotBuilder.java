/*
 * Builds the JSON options object for an HTML5 chart from a chart configuration and its data rows.
 * initializeBuilder must run first. It creates one plot builder per plot configuration through the
 * registry's plot provider and folds each provider's capabilities into the shared flags. It then
 * streams every data row to each plot builder's row consumer and gathers the scripts the builders
 * request. build then writes a single JSON object through a Jackson generator, section by section
 * in writeJson, merging the root settings with what each plot builder adds, and returns it as a
 * UTF-8 string. I/O failures become ChartGenerationExceptions keyed by section, and a progress
 * monitor can abort with ChartCreationAbortedException.
 */
package com.solrevex.charts.html5.plot;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevex.charts.ChartDescriptionRootBuilder;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartAxisConfiguration;
import com.solrevex.charts.configuration.ChartAxisLabelsConfiguration;
import com.solrevex.charts.configuration.ChartColorAxisConfiguration;
import com.solrevex.charts.configuration.ChartColorAxisConfiguration.ColoringType;
import com.solrevex.charts.configuration.ChartColorBinConfiguration;
import com.solrevex.charts.configuration.ChartColorStopConfiguration;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartGeneralConfiguration;
import com.solrevex.charts.configuration.ChartLegendConfiguration;
import com.solrevex.charts.configuration.ChartLegendConfiguration.Layout;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotLineConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisStyleConfiguration;
import com.solrevex.charts.configuration.ChartTextStyleConfiguration;
import com.solrevex.charts.configuration.ChartTitleConfiguration;
import com.solrevex.charts.configuration.ChartTooltipConfiguration;
import com.solrevex.charts.configuration.ChartXAxisConfiguration;
import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.charts.configuration.common.DisplayType;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartCreationAbortedException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.builder.HTML5AbstractChartDescriptionPlotBuilder;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * HTML5 plot-based builder for a chart description
 */
public class HTML5ChartDescriptionRootPlotBuilder implements ChartDescriptionRootBuilder<String> {

	/**
	 * Descriptions longer than this value plus five characters are cut to this many characters and
	 * "(...)" is appended, so a shortened description is 80 characters long. For example, a
	 * 90-character description becomes its first 75 characters plus "(...)", while an 80-character
	 * one is kept whole.
	 */
	private static final int MAX_AXIS_DESCRIPTION_LENGTH = 75;
	
	/**
	 * One builder per plot configuration. The LinkedHashMap keeps configuration order, which fixes
	 * the series index each builder gets in writePlots and the order in which builders add keys to
	 * every section.
	 */
	private Map<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> plotBuilders;
	/**
	 * Scripts requested by the plot builders. The LinkedHashSet drops duplicates requested by
	 * several plots and keeps first-seen order.
	 */
	private Set<HTML5AdditionalScripts> additionalJavaScripts;
	
	/** chart configuration */
	private ChartConfiguration chartConfig;
	
	/** whether the chart contains (at least) one z axis */
	private boolean hasZAxis;
	/** whether the chart contains (at least) one color axis */
	private boolean hasColorAxis;
	/** whether the chart contains a linear color axis */
	private boolean hasLinearColorAxis;
	
	/** whether the x axis can be a column as well (instead of just numerical) */
	private boolean isXColumnSupported;
	/** whether the display type is supported (other than REGULAR) */
	private boolean isPolarSupported;
	/** whether the chart is a map */
	private boolean isMap;
	
	/**
	 * Monitor stored by initializeBuilder and used again by writePlots. build receives its own
	 * monitor as a parameter and checks only that one after writing.
	 */
	private ChartProgressMonitor progressMonitor;
	
	/**
	 * Resets every flag and collection before use, so calling it again starts from scratch. The
	 * OR-combined flags start false and turn true if any plot needs them. isPolarSupported starts
	 * true and stays true only if every plot can be polar, so with no plot configurations it
	 * remains true.
	 */
	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartData data,
			ChartProgressMonitor progressMonitor) throws ChartConfigurationException {
		plotBuilders = new LinkedHashMap<>();
		this.chartConfig = configuration;
		
		this.additionalJavaScripts = new LinkedHashSet<>();
		this.hasZAxis = false;
		this.hasColorAxis = false;
		this.hasLinearColorAxis = false;
		this.isXColumnSupported = false;
		this.isPolarSupported = true;
		
		this.progressMonitor = progressMonitor;
		
		this.isMap = false;
		
		for (ChartPlotConfiguration plotConfig : configuration.getPlotConfigurations()) {
			// The provider returned by the registry is cast to HTML5PlotProvider, so a provider of
			// any other type fails here with a ClassCastException.
			HTML5PlotProvider plotProvider = (HTML5PlotProvider) HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
			HTML5AbstractChartDescriptionPlotBuilder plotBuilder = plotProvider.createPlotBuilder();
			
			// Each builder gets both the whole chart configuration and its own plot configuration
			// before any row is fed to it.
			plotBuilder.initializeBuilder(configuration, plotConfig, data);
			isMap |= plotProvider.isMap();
			hasZAxis |= plotProvider.hasZAxis();
			isXColumnSupported |= plotProvider.supportsXAxisColumn(plotConfig);
			isPolarSupported &= plotProvider.canBePolar();
			hasColorAxis |= plotProvider.hasColorAxis(plotConfig, data);
			// hasColorAxis accumulates across plots, so once any plot so far reported a color
			// axis, the chart-wide coloring type is rechecked. A GRADIENT coloring type then sets
			// hasLinearColorAxis, which later suppresses the legend symbol sizing.
			if (hasColorAxis) {
				hasLinearColorAxis |= chartConfig.getColorAxisConfiguration().getColoringType() == ColoringType.GRADIENT;
			}
			
			// putting all plot builders into the map
			plotBuilders.put(plotConfig, plotBuilder);
		}

		// check again
		if (progressMonitor != null && progressMonitor.isAborted()) {
			// Abort is checked after all builders exist and before the potentially long pass over
			// the data.
			throw new ChartCreationAbortedException();
		}
		
		// Rows are fed row by row: each row goes to every plot builder before the next row is
		// read. Progress advances once per row and builder pair, for example 250 rows and 2 plots
		// give 500 increments. Abort is polled only on rows whose index is a multiple of 100 (0,
		// 100, 200 …), once per builder on those rows.
		for (int i = 0; i < data.size(); i++) {
			ChartDataRow row = data.getRow(i);
			for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
				if (progressMonitor != null) {
					if (i % 100 == 0 && progressMonitor.isAborted()) {
						throw new ChartCreationAbortedException();
					}
					progressMonitor.incrementProgress();
				}
				// A null row ends only the inner loop for that index, and the outer loop continues
				// with the next row. Progress was already incremented for the first builder, so a
				// null row still counts one step.
				if (row == null) {
					break;
				}
				entry.getValue().getDataRowConsumer().accept(row);
			}
		}
		
		// add additional scripts
		for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
			// Scripts are gathered only after the whole data pass, so each builder has consumed
			// every row before being asked.
			this.additionalJavaScripts.addAll(entry.getValue().getAdditionalScripts());
		}
	}

	@Override
	public String build(ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		// Writes into an in-memory buffer. The ObjectMapper codec is set because Jackson's
		// writeObject and writeTree on a generator need a codec.
		try (ByteArrayOutputStream out = new ByteArrayOutputStream();
				JsonGenerator accumulator = new JsonFactory().createGenerator(out, JsonEncoding.UTF8)) {
			accumulator.setCodec(new ObjectMapper());
			writeJson(accumulator);
			// Closing here flushes the generator's buffered output into out. Without this,
			// out.toString could miss the end of the JSON.
			accumulator.close();
			// This check uses the monitor passed to build, not the stored field, so a fully
			// written result is still discarded if that monitor was aborted.
			if (progressMonitor != null && progressMonitor.isAborted()) {
				throw new ChartCreationAbortedException();
			}
			// Decoded as UTF-8 to match the encoding the generator was created with.
			return out.toString(StandardCharsets.UTF_8.name());
		} catch (IOException e) {
			// I/O failures anywhere in the generation are reported under the root failure key.
			throw new ChartGenerationException("generation_failure.root", e);
		}
	}

	/**
	 * Returns the live set held by this builder, not a copy. It is null until initializeBuilder
	 * has run.
	 */
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return additionalJavaScripts;
	}
	
	/**
	 * Creates the JSON code for the current configuration and data.
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 * @throws ChartGenerationException
	 * 		in case the JSON creation failed
	 */
	private void writeJson(JsonGenerator accumulator) throws IOException, ChartGenerationException {
		// The call order below is the key order of the output object, with the series written
		// before the axes. The x, y and z axis sections are skipped for maps, and map navigation
		// is written only for maps. The color axis, tooltip, plot options and misc sections are
		// written in every case.
		accumulator.writeStartObject();
		writeGeneral(accumulator);
		writeTitle(accumulator);
		writeLegend(accumulator);
		writePlots(accumulator);
		if (!isMap) {
			writeXAxis(accumulator);
			writeYAxis(accumulator);
			writeZAxis(accumulator);
		}
		writeColorAxis(accumulator);
		writeTooltip(accumulator);
		writePlotOptions(accumulator);
		if (isMap) {
			writeMapNavigation(accumulator);
		}
		writeMisc(accumulator);
		accumulator.writeEndObject();
		
	}

	/**
	 * Writes the general chart configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeGeneral(JsonGenerator accumulator) throws ChartGenerationException{
		// Width and height count as set only when non-null and positive, so 0 or a negative value
		// is treated like no value and the key is omitted.
		ChartGeneralConfiguration generalConfig = chartConfig.getGeneralConfiguration();
		
		boolean widthSet = generalConfig.getWidth() != null && generalConfig.getWidth() > 0;
		boolean heightSet = generalConfig.getHeight() != null && generalConfig.getHeight() > 0;
		boolean bgColorSet = generalConfig.getStyle().getBackgroundColor() != null;
		boolean plotBgColorSet = generalConfig.getStyle().getPlotBackgroundColor() != null;
		
		// Any plot with a z axis turns the whole chart into a 3D chart.
		boolean is3DChart = hasZAxis;
		
		try {
			accumulator.writeFieldName("chart");
			accumulator.writeStartObject();
			
			// inverted or not
			accumulator.writeFieldName("inverted");
			accumulator.writeBoolean(generalConfig.isInverted());
			
			// polar for every display type other than regular
			if (isPolarSupported) {
				// If any plot cannot be polar, the "polar" key is left out entirely rather than
				// written as false.
				accumulator.writeFieldName("polar");
				accumulator.writeBoolean(generalConfig.getDisplayType() != DisplayType.REGULAR);
			}

			// map key
			if (isMap) {
				accumulator.writeFieldName("map");
				accumulator.writeString(chartConfig.getMapConfiguration().getMapKey());
			}
			
			// zoom type
			if (!is3DChart && !isMap) {
				// Zoom is written only for charts that are neither 3D nor maps. The value is the
				// enum constant's name in lower case.
				accumulator.writeFieldName("zoomType");
				accumulator.writeString(generalConfig.getZoomType().name().toLowerCase());
			}
			
			// explicit dimensions
			if (widthSet) {
				accumulator.writeFieldName("width");
				accumulator.writeNumber(generalConfig.getWidth());
			}
			if (heightSet) {
				accumulator.writeFieldName("height");
				accumulator.writeNumber(generalConfig.getHeight());
			}
			// background color if given
			if (bgColorSet) {
				accumulator.writeFieldName("backgroundColor");
				accumulator.writeString(generalConfig.getStyle().getBackgroundColor());
	        }
			// plot background color if given
			if (plotBgColorSet) {
				accumulator.writeFieldName("plotBackgroundColor");
				accumulator.writeString(generalConfig.getStyle().getPlotBackgroundColor());
			}
			
			if (is3DChart) {
				// Fixed 3D settings: a margin of 150, then options3d with alpha 10, beta 30, depth
				// 500 and fitToPlot false, followed by a frame object.
				accumulator.writeFieldName("margin");
				accumulator.writeNumber(150);
				accumulator.writeFieldName("options3d");
				accumulator.writeStartObject();
				accumulator.writeFieldName("enabled");
				accumulator.writeBoolean(true);
				accumulator.writeFieldName("alpha");
				accumulator.writeNumber(10);
				accumulator.writeFieldName("beta");
				accumulator.writeNumber(30);
				accumulator.writeFieldName("depth");
				accumulator.writeNumber(500);
				accumulator.writeFieldName("fitToPlot");
				accumulator.writeBoolean(false);
				accumulator.writeFieldName("frame");
				accumulator.writeStartObject();
				// The bottom, back and side frame panels each get size 1 and the same rgba color
				// with alpha 0.01.
				for (String side : new String[] {"bottom", "back", "side"}) {
					accumulator.writeFieldName(side);
					accumulator.writeStartObject();
					accumulator.writeFieldName("size");
					accumulator.writeNumber(1);
					accumulator.writeFieldName("color");
					accumulator.writeString("rgba(0, 0, 0, 0.01)");
					accumulator.writeEndObject();
				}
				accumulator.writeEndObject();
				accumulator.writeEndObject();
			}
			
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.general", e);
		}
	}
	
	/**
	 * Writes the legend configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeLegend(JsonGenerator accumulator) throws ChartGenerationException {
		ChartLegendConfiguration legendConfig = chartConfig.getLegendConfiguration();
		
		// "enabled" is written in every case. All other legend keys are written only when the
		// legend is enabled.
		boolean legendEnabled = legendConfig.isEnabled();
		
		try {
			accumulator.writeFieldName("legend");
			accumulator.writeStartObject();
			
			accumulator.writeFieldName("enabled");
			accumulator.writeBoolean(legendEnabled);
			if (legendEnabled) {
				// alignment
				HTML5ChartGenerationUtilities.INSTANCE.writeVerticalAlignment(accumulator, "verticalAlign", legendConfig.getVerticalAlignment());
				HTML5ChartGenerationUtilities.INSTANCE.writeHorizontalAlignment(accumulator, "align", legendConfig.getHorizontalAlignment());
				
				accumulator.writeFieldName("layout");
				Layout layout = legendConfig.getLayout();
				// A null layout is treated as HORIZONTAL, so only VERTICAL produces "vertical".
				switch (layout != null ? layout : Layout.HORIZONTAL) {
					case VERTICAL :
						accumulator.writeString("vertical");
						break;
					case HORIZONTAL:
					default :
						accumulator.writeString("horizontal");
						break;
        		}
				
				// title
				if (ChartConfigUtilities.INSTANCE.isValueSet(legendConfig.getTitle())) {
					accumulator.writeFieldName("title");
					accumulator.writeStartObject();
					accumulator.writeFieldName("text");
					accumulator.writeString(legendConfig.getTitle());
					accumulator.writeEndObject();
				}
				
				// text style
				ChartTextStyleConfiguration legendStyleConfig = legendConfig.getStyle();
				HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "itemStyle", legendStyleConfig);
				
				Integer fontSize = legendStyleConfig.getFontSize();
				// The symbol height and width follow the legend font size, but only when a font
				// size is set and no plot uses a GRADIENT color axis. Otherwise both keys are
				// omitted.
				if (fontSize != null && !hasLinearColorAxis) {
					// symbol size follows the font size
					accumulator.writeFieldName("symbolHeight");
					accumulator.writeNumber(fontSize);
					accumulator.writeFieldName("symbolWidth");
					accumulator.writeNumber(fontSize);
				}
				
		        // square symbols
	        	accumulator.writeFieldName("symbolRadius");
	        	accumulator.writeNumber(0);
			}
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.legend", e);
		}
	}
	
	/**
	 * Writes the x axis configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeXAxis(JsonGenerator accumulator) throws ChartGenerationException {
		ChartXAxisConfiguration xAxisConfig = chartConfig.getXAxisConfiguration();
		
		// Any non-null custom title, even an empty one, replaces the joined plot descriptions as
		// the axis title.
		boolean customTitleDefined = xAxisConfig.getStyleConfiguration().getTitle() != null;
		
		try {
			accumulator.writeFieldName("xAxis");
			accumulator.writeStartObject();
			
			writeAxisCommonSettings(accumulator, xAxisConfig);
			writeRegularAxisCommonSettings(accumulator, xAxisConfig);
			
			List<HTML5AbstractChartDescriptionPlotBuilder> builders = new LinkedList<>();
			
			// Types go into a HashSet because only membership matters for the compatibility check.
			// Descriptions go into a LinkedHashSet, so two plots with the same description show it
			// once, in plot order.
			Set<RegularAxisType> xTypes = new HashSet<>();
			Set<String> xDescriptions = new LinkedHashSet<>();
			for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
				HTML5AbstractChartDescriptionPlotBuilder builder = entry.getValue();
				
				xTypes.add(builder.getXAxisType());
				
				// descriptions only for the regular display type
				if (!isPolarSupported || chartConfig.getGeneralConfiguration().getDisplayType() == DisplayType.REGULAR) {
					String xAxisDescription = builder.getXAxisDescription();
					if (xAxisDescription != null && xAxisDescription.length() > (MAX_AXIS_DESCRIPTION_LENGTH + 5) ) {
						xAxisDescription = xAxisDescription.substring(0, MAX_AXIS_DESCRIPTION_LENGTH) + "(...)";
					}
					xDescriptions.add(xAxisDescription);
				}
				
				builders.add(builder);
			}
			
			// writing modifications in reverse order
			Collections.reverse(builders);
			// Builders are held in configuration order, so after the reversal the last configured
			// plot writes its x axis modifications first.
			for (HTML5AbstractChartDescriptionPlotBuilder builder : builders) {
				builder.writeXAxisModifications(accumulator);
			}
			
			// write all different types.
			determineCompatibleAxisTypeAndWrite(accumulator, xTypes.stream().filter(a -> a != null).collect(Collectors.toSet()), xAxisConfig);
			
			// labels
			writeAxisDescription(accumulator, customTitleDefined ? xAxisConfig.getStyleConfiguration().getTitle() : xDescriptions.stream().filter(a -> a != null).collect(Collectors.joining(", ")), xAxisConfig);
			
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.x_axis", e);
		}
		
	}

	/**
	 * Writes the y axis configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeYAxis(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			// The y axis array is written when at least one y axis is configured or any builder
			// adds its own extra axis. Otherwise the key is omitted.
			boolean hasAnyYAxis = !chartConfig.getYAxisConfigurations().isEmpty() || plotBuilders.entrySet().stream().anyMatch(r -> r.getValue().isWritingAdditionalYAxis());
			if (hasAnyYAxis) {
				accumulator.writeFieldName("yAxis");
				accumulator.writeStartArray();
				// Counts the configured axes so that plots without a y axis id can be attached to
				// the first one (index 0).
				int yIndex = 0;
				for (ChartYAxisConfiguration yAxisConfig : chartConfig.getYAxisConfigurations()) {

					boolean customTitleDefined = yAxisConfig.getStyleConfiguration().getTitle() != null;
					
					accumulator.writeStartObject();
					
					// stacks are not reversed
					accumulator.writeFieldName("reversedStacks");
					accumulator.writeBoolean(false);
					
					writeAxisCommonSettings(accumulator, yAxisConfig);
					writeRegularAxisCommonSettings(accumulator, yAxisConfig);
					
					// alignTicks is switched off only when more than one y axis is configured and
					// this axis has an explicit maximum.
					if (chartConfig.getYAxisConfigurations().size() > 1 && yAxisConfig.getMaxValue() != null) {
						accumulator.writeFieldName("alignTicks");
						accumulator.writeBoolean(false);
					}
					
					// labels
					List<String> yDescriptions = new ArrayList<>();
					
					Set<RegularAxisType> yTypes = new HashSet<>();
					for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
						ChartPlotConfiguration plotConfig = entry.getKey();
						
						// only check if plot belongs to current y axis
						if (yAxisConfig.getId().equals(plotConfig.getYAxisId()) || plotConfig.getYAxisId() == null && yIndex == 0) {
							
							HTML5AbstractChartDescriptionPlotBuilder plotBuilder = entry.getValue();
							plotBuilder.writeYAxisModifications(accumulator);
							
							// For polar and radar charts, each matching plot causes
							// gridLineInterpolation to be written: "polygon" for RADAR and
							// "circle" for POLAR. No y descriptions are collected in this branch.
							if (isPolarSupported && chartConfig.getGeneralConfiguration().getDisplayType() != DisplayType.REGULAR) {
								// radar and polar
								accumulator.writeFieldName("gridLineInterpolation");
								switch (chartConfig.getGeneralConfiguration().getDisplayType()) {
									case RADAR :
										accumulator.writeString("polygon");
										break;
									case POLAR :
										accumulator.writeString("circle");
										break;
									case REGULAR :
									default :
										break;
								}
							} else {
								// regular
								String yAxisDescription = plotBuilder.getYAxisDescription();
								// Same shortening rule as the x axis: over 80 characters become
								// the first 75 plus "(...)".
								if (yAxisDescription != null && yAxisDescription.length() > (MAX_AXIS_DESCRIPTION_LENGTH + 5)) {
									yAxisDescription = yAxisDescription.substring(0, MAX_AXIS_DESCRIPTION_LENGTH) + "(...)";
								}
								yDescriptions.add(yAxisDescription);
							}
							
							// Null types are kept in the set here and are filtered out only when
							// the set is handed to the compatibility check.
							yTypes.add(plotBuilder.getYAxisType());
						}
						
						// write everything that happened so far
						determineCompatibleAxisTypeAndWrite(accumulator, yTypes.stream().filter(a -> a != null).collect(Collectors.toSet()), yAxisConfig);
						
						// The y descriptions are joined with "<br/>", so each one appears on its
						// own line in the HTML title. Unlike the x axis, duplicates are kept
						// because a list is used.
						writeAxisDescription(accumulator, customTitleDefined ? yAxisConfig.getStyleConfiguration().getTitle() : yDescriptions.stream().filter(a -> a != null).collect(Collectors.joining("<br/>")), yAxisConfig);
					}
					
					accumulator.writeEndObject();
					yIndex += 1;
				}
				
				// additional Y axis plot configurations
				for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
					HTML5AbstractChartDescriptionPlotBuilder builder = entry.getValue();
					if (!builder.isWritingAdditionalYAxis()) {
						// skip others without special Y axis
						continue;
					}
					accumulator.writeStartObject();
					builder.writeAdditionalYAxis(accumulator);
					accumulator.writeEndObject();
				}
				
				accumulator.writeEndArray();
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.y_axis", e);
		}
	}

	/**
	 * Writes the z axis configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeZAxis(JsonGenerator accumulator) throws ChartGenerationException {
		ChartRegularAxisConfiguration zAxisConfig = chartConfig.getZAxisConfiguration();
		
		try {
			// A z axis is written only when some plot reported one and a z axis configuration
			// exists. Otherwise the key is omitted.
			if (hasZAxis && zAxisConfig != null) {
				boolean customTitleDefined = zAxisConfig.getStyleConfiguration().getTitle() != null;
				
				accumulator.writeFieldName("zAxis");
				accumulator.writeStartObject();

				writeAxisCommonSettings(accumulator, zAxisConfig);
				writeRegularAxisCommonSettings(accumulator, zAxisConfig);
				
				// labels
				List<String> zDescriptions = new ArrayList<>();
				
				Set<RegularAxisType> zTypes = new HashSet<>();
				// Unlike the y axis, every plot contributes to the single z axis, and descriptions
				// are collected whatever the display type. With a list, two plots described
				// "Depth" give "Depth<br/>Depth".
				for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
					HTML5AbstractChartDescriptionPlotBuilder plotBuilder = entry.getValue();
					plotBuilder.writeZAxisModifications(accumulator);
					
					String zAxisDescription = plotBuilder.getZAxisDescription();
					if (zAxisDescription != null && zAxisDescription.length() > (MAX_AXIS_DESCRIPTION_LENGTH + 5)) {
						zAxisDescription = zAxisDescription.substring(0, MAX_AXIS_DESCRIPTION_LENGTH) + "(...)";
					}
					zDescriptions.add(zAxisDescription);
					
					zTypes.add(plotBuilder.getZAxisType());
				}
				
				// write everything that happened so far
				determineCompatibleAxisTypeAndWrite(accumulator, zTypes.stream().filter(a -> a != null).collect(Collectors.toSet()), zAxisConfig);
				
				writeAxisDescription(accumulator, customTitleDefined ? zAxisConfig.getStyleConfiguration().getTitle() : zDescriptions.stream().filter(a -> a != null).collect(Collectors.joining("<br/>")), zAxisConfig);
				
				accumulator.writeEndObject();
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.z_axis", e);
		}
	}
	
	/**
	 * Writes the color axis configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeColorAxis(JsonGenerator accumulator) throws ChartGenerationException {
		ChartColorAxisConfiguration colorAxisConfig = chartConfig.getColorAxisConfiguration();
		
		try {
			// The colorAxis object is written whenever any plot reported a color axis. The root
			// settings come only from a non-null configuration, and the builders add their keys
			// afterwards in either case.
			if (hasColorAxis) {
				accumulator.writeFieldName("colorAxis");
				accumulator.writeStartObject();
				if (colorAxisConfig != null) {
					// linear or logarithmic
					accumulator.writeFieldName("type");
					if (colorAxisConfig.isLogarithmic()) {
						accumulator.writeString("logarithmic");
					} else {
						accumulator.writeString("linear");
					}
					
					if (colorAxisConfig.getMinValue() != null) {
						accumulator.writeFieldName("min");
						accumulator.writeNumber(colorAxisConfig.getMinValue());
					}
					if (colorAxisConfig.getMaxValue() != null) {
						accumulator.writeFieldName("max");
						accumulator.writeNumber(colorAxisConfig.getMaxValue());
					}
					
					// coloring type
					switch (colorAxisConfig.getColoringType()) {
						case BINS :
							accumulator.writeFieldName("dataClasses");
							accumulator.writeStartArray();
							for (ChartColorBinConfiguration colorBin : colorAxisConfig.getColorBins()) {
								accumulator.writeStartObject();
								String name = colorBin.getName();
								if (ChartConfigUtilities.INSTANCE.isValueSet(name)) {
									accumulator.writeFieldName("name");
									accumulator.writeString(name);
								}
								Double from = colorBin.getFrom();
								if (from != null) {
									accumulator.writeFieldName("from");
									accumulator.writeNumber(from);
								}
								Double to = colorBin.getTo();
								if (to != null) {
									accumulator.writeFieldName("to");
									accumulator.writeNumber(to);
								}
								String color = colorBin.getColor();
								if (ChartConfigUtilities.INSTANCE.isValueSet(color)) {
									accumulator.writeFieldName("color");
									accumulator.writeString(color);
								}
								accumulator.writeEndObject();
							}
							accumulator.writeEndArray();
							break;
						case GRADIENT :
							if (!colorAxisConfig.getColorStops().isEmpty()) {
								accumulator.writeFieldName("stops");
								accumulator.writeStartArray();
								for (ChartColorStopConfiguration colorStop : colorAxisConfig.getColorStops()) {
									accumulator.writeStartArray();
									// Each stop is a two-element array of point and color, for
									// example [0.5, "#ff0000"].
									accumulator.writeNumber(colorStop.getPoint());
									accumulator.writeString(colorStop.getColor());
									accumulator.writeEndArray();
								}
								accumulator.writeEndArray();
							}
							break;
						default:
							break;
					}
					
					// label placement
					accumulator.writeFieldName("labels");
					accumulator.writeStartObject();
					ChartAxisLabelsConfiguration labelConfig = colorAxisConfig.getLabelConfiguration();
					String format = labelConfig.getFormat();
					if (ChartConfigUtilities.INSTANCE.isValueSet(format)) {
						accumulator.writeFieldName("format");
						// A format lacking the "{value}" placeholder gets it prepended, for
						// example " %" becomes "{value} %", so the label still shows the value.
						if (!format.contains("{value}")) {
							format = "{value}" + format;
						}
						accumulator.writeString(format);
					}
					
					accumulator.writeFieldName("enabled");
					accumulator.writeBoolean(labelConfig.isEnabled());
					
					accumulator.writeFieldName("step");
					accumulator.writeNumber(labelConfig.getLabelInterval());
						
					// style configuration
					HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", labelConfig.getStyle());
					accumulator.writeEndObject();
				}
				
				// Plot builders add their color axis keys inside the same object, after the root
				// settings.
				for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
					entry.getValue().writeColorAxis(accumulator);
				}
				
				accumulator.writeEndObject();
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.color_axis", e);
		}
	}
	
	/**
	 * Writes the Plots
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writePlots(JsonGenerator accumulator) throws ChartGenerationException {
		// Abort is checked before the series section using the monitor stored by
		// initializeBuilder.
		if (progressMonitor != null && progressMonitor.isAborted()) {
			throw new ChartCreationAbortedException();
		}
		try {
			accumulator.writeFieldName("series");
			accumulator.writeStartArray();
			
			// The index is the plot's position in configuration order, starting at 0. This method
			// opens and closes the object that each builder writes into.
			int index = 0;
			for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
				accumulator.writeStartObject();
				entry.getValue().writePlot(accumulator, index, progressMonitor);
				accumulator.writeEndObject();
				index++;
			}

			accumulator.writeEndArray();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plots", e);
		}
	}
	
	/**
	 * Writes the plot options
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writePlotOptions(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("plotOptions");
			accumulator.writeStartObject();
			accumulator.writeFieldName("series");
			accumulator.writeStartObject();
			// Animation is turned off only for print-optimized charts, and otherwise the key is
			// omitted.
			if (chartConfig.getGeneralConfiguration().isOptimizedForPrinting()) {
				accumulator.writeFieldName("animation");
				accumulator.writeBoolean(false);
			}
			
			// prevent opacity change on mouse over
			accumulator.writeFieldName("states");
			accumulator.writeStartObject();
			accumulator.writeFieldName("inactive");
			accumulator.writeStartObject();
			accumulator.writeFieldName("opacity");
			// The inactive state keeps full opacity 1.0, so the other series stay unchanged while
			// one is hovered.
			accumulator.writeNumber(1.0d);
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			
			accumulator.writeEndObject();
			
			for (Entry<ChartPlotConfiguration, HTML5AbstractChartDescriptionPlotBuilder> entry : plotBuilders.entrySet()) {
				// Each builder adds its own keys to plotOptions after the shared series block, in
				// configuration order.
				entry.getValue().writePlotOptions(accumulator);
			}
			
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plotoptions", e);
		}
	}
	
	/**
	 * Writes the title
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeTitle(JsonGenerator accumulator) throws ChartGenerationException {
		ChartTitleConfiguration titleConfig = chartConfig.getTitleConfiguration();
		
		// The title and subtitle count as set only when titles are enabled and the text has a
		// value. Both objects are written in every case, with empty text when not set.
		boolean titleSet = titleConfig.isEnabled() && ChartConfigUtilities.INSTANCE.isValueSet(titleConfig.getTitle());
		boolean subTitleSet = titleConfig.isEnabled() && ChartConfigUtilities.INSTANCE.isValueSet(titleConfig.getSubTitle());
		
		try {
			// title
			accumulator.writeFieldName("title");
			accumulator.writeStartObject();
	
			// titles
			accumulator.writeFieldName("text");
			accumulator.writeString(titleSet ? titleConfig.getTitle() : "");
			
			if (titleSet) {
				// text style configuration
				HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", titleConfig.getTitleStyle());
				
				// horizontal alignment
				HTML5ChartGenerationUtilities.INSTANCE.writeHorizontalAlignment(accumulator, "align", titleConfig.getHorizontalAlignment());
			}
			accumulator.writeEndObject();
			// subtitle
			accumulator.writeFieldName("subtitle");
			accumulator.writeStartObject();
			accumulator.writeFieldName("text");
			accumulator.writeString(subTitleSet ? titleConfig.getSubTitle() : "");
			
			if (subTitleSet) {
				// text style configuration
				HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", titleConfig.getSubTitleStyle());
				
				// horizontal alignment
				HTML5ChartGenerationUtilities.INSTANCE.writeHorizontalAlignment(accumulator, "align", titleConfig.getHorizontalAlignment());
			}
	        accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.title", e);
		}
	}
	
	/**
	 * Writes the tooltip configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeTooltip(JsonGenerator accumulator) throws ChartGenerationException {
		ChartTooltipConfiguration tooltipConfig = chartConfig.getTooltipConfiguration();
		
		boolean tooltipEnabled = tooltipConfig.isEnabled();
		boolean tooltipShared = tooltipConfig.isShared();
		
		try {
			accumulator.writeFieldName("tooltip");
			accumulator.writeStartObject();
			accumulator.writeFieldName("enabled");
			accumulator.writeBoolean(tooltipEnabled);
			// allow html in tooltips
			accumulator.writeFieldName("useHTML");
			// HTML is allowed in tooltips whether or not they are enabled.
			accumulator.writeBoolean(true);
			
			if (tooltipEnabled) {
				// "shared" is written only for enabled tooltips.
				accumulator.writeFieldName("shared");
				accumulator.writeBoolean(tooltipShared);
			}
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.tooltip", e);
		}
	}
	
	/**
	 * Writes the map navigation configuration
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeMapNavigation(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("mapNavigation");
			accumulator.writeStartObject();
			
			accumulator.writeFieldName("enabled");
			accumulator.writeBoolean(chartConfig.getMapConfiguration().isNavigationAllowed());
			
			accumulator.writeFieldName("enableDoubleClickZoom");
			// Double-click zoom is switched off, and the zoom buttons are shown only when not
			// optimized for printing.
			accumulator.writeBoolean(false);
			
			accumulator.writeFieldName("enableButtons");
			accumulator.writeBoolean(!chartConfig.getGeneralConfiguration().isOptimizedForPrinting());
			
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.map_navigation", e);
		}
	}
	
	/**
	 * Writes any other configuration that was not further categorized before.
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeMisc(JsonGenerator accumulator) throws ChartGenerationException {
		try {
			accumulator.writeFieldName("time");
			accumulator.writeStartObject();
			String timeZone = chartConfig.getGeneralConfiguration().getTimeZone();
			// The timezone is written only when configured, while useUTC is set to true in every
			// case.
			if (ChartConfigUtilities.INSTANCE.isValueSet(timeZone)) {
				accumulator.writeFieldName("timezone");
				accumulator.writeString(timeZone);
			}
			accumulator.writeFieldName("useUTC");
			accumulator.writeBoolean(true);
			accumulator.writeEndObject();
			
			if (!isMap) {
				// Credits are switched off for charts other than maps. For maps the key is
				// omitted.
				accumulator.writeFieldName("credits");
				accumulator.writeBoolean(false);
			}
			
			/*
			 * Configure plain no data indicator without anything more specific.
			 */
			accumulator.writeFieldName("noData");
			accumulator.writeStartObject();
			accumulator.writeFieldName("style");
			accumulator.writeStartObject();
			accumulator.writeFieldName("fontWeight");
			accumulator.writeString("plain");
			accumulator.writeFieldName("fontSize");
			accumulator.writeNumber(20);
			accumulator.writeFieldName("color");
			accumulator.writeString("#000000");
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			
			accumulator.writeFieldName("exporting");
			accumulator.writeStartObject();
			
			// disable export if optimized for printing or hidden flag is present and configured as such
			accumulator.writeFieldName("enabled");
			// Export requires a chart that is not print-optimized and at least one plot. Only the
			// first plot's type-specific "hidden-flag-export-disabled" value is then read, via
			// String.valueOf and Boolean.parseBoolean. For example, Boolean.TRUE or "TRUE"
			// disables export, while "yes" or a missing value leaves it enabled.
			boolean exportEnabled = !chartConfig.getGeneralConfiguration().isOptimizedForPrinting() && !chartConfig.getPlotConfigurations().isEmpty();
			if (exportEnabled) {
				Object hiddenFlagValue = chartConfig.getPlotConfigurations().get(0).getTypeSpecificConfiguration().getValue("hidden-flag-export-disabled");
				exportEnabled = hiddenFlagValue == null || !Boolean.parseBoolean(String.valueOf(hiddenFlagValue));
			}
			accumulator.writeBoolean(exportEnabled);
			
			accumulator.writeFieldName("chartOptions");
			// These chartOptions go to the exported copy of the chart: a series boostThreshold of
			// 50000 and a sunburst traverse-up button with x position -100000.
			accumulator.writeStartObject();
			// boost threshold for the exported chart
			accumulator.writeFieldName("plotOptions");
			accumulator.writeStartObject();
			accumulator.writeFieldName("series");
			accumulator.writeStartObject();
			accumulator.writeFieldName("boostThreshold");
			accumulator.writeNumber(50000);
			accumulator.writeEndObject();
			// position of the sunburst traverse up button
			accumulator.writeFieldName("sunburst");
			accumulator.writeStartObject();
			accumulator.writeFieldName("traverseUpButton");
			accumulator.writeStartObject();
			accumulator.writeFieldName("position");
			accumulator.writeStartObject();
			accumulator.writeFieldName("x");
			accumulator.writeNumber(-100000);
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			
			accumulator.writeFieldName("fallbackToExportServer");
			// Exporting is not allowed to fall back to an export server.
			accumulator.writeBoolean(false);
			
			// The 1920 by 1080 base is divided by the GUI scaling factor and the factor is written
			// as the scale. For example, a factor of 2.0 gives sourceWidth 960, sourceHeight 540
			// and scale 2.0, and 1.5 gives 1280 by 720.
			double scalingFactor = HTML5ChartGenerationUtilities.INSTANCE.getGUIScalingFactor();
			// 1920x1080 is the base resolution for exported charts
			accumulator.writeFieldName("sourceWidth");
			accumulator.writeNumber(1920 / scalingFactor);
			accumulator.writeFieldName("sourceHeight");
			accumulator.writeNumber(1080 / scalingFactor);
			accumulator.writeFieldName("scale");
			accumulator.writeNumber(scalingFactor);

			// filename
			accumulator.writeFieldName("filename");
			String title = chartConfig.getTitleConfiguration().getTitle();
			// The file name uses the configured title even when titles are disabled, because only
			// isValueSet is checked. Without a title it falls back to "map" or "chart".
			accumulator.writeString(ChartConfigUtilities.INSTANCE.isValueSet(title) ? title : (isMap ? "map" : "chart"));
			
			accumulator.writeFieldName("buttons");
			accumulator.writeStartObject();
			accumulator.writeFieldName("contextButton");
			accumulator.writeStartObject();
			accumulator.writeFieldName("menuItems");
			// The context menu offers exactly four downloads: SVG, PDF, PNG and JPEG.
			accumulator.writeStartArray();
			accumulator.writeString("downloadSVG");
			accumulator.writeString("downloadPDF");
			accumulator.writeString("downloadPNG");
			accumulator.writeString("downloadJPEG");
			accumulator.writeEndArray();
			accumulator.writeEndObject();
			accumulator.writeEndObject();
			accumulator.writeEndObject();
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.misc", e);
		}
	}
	
	/**
	 * Writes the common axis configuration (see {@link ChartAxisConfiguration})
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeAxisCommonSettings(JsonGenerator accumulator, ChartAxisConfiguration axisConfig) throws IOException {
		// set min and/or max values if given
		if (axisConfig.getMinValue() != null) {
			// min and max are written only when non-null, after which the axis id is written
			// through the shared utility.
			accumulator.writeFieldName("min");
			accumulator.writeNumber(axisConfig.getMinValue());
		}
		if (axisConfig.getMaxValue() != null) {
			accumulator.writeFieldName("max");
			accumulator.writeNumber(axisConfig.getMaxValue());
		}
		
		HTML5ChartGenerationUtilities.INSTANCE.writeAxisId(accumulator, axisConfig);
	}
	
	
	/**
	 * Writes the common regular axis configuration (see {@link ChartRegularAxisConfiguration})
	 * 
	 * @param accumulator
	 * 		Stores the JavaScript/JSON code
	 */
	private void writeRegularAxisCommonSettings(JsonGenerator accumulator, ChartRegularAxisConfiguration axisConfig) throws IOException {
		ChartRegularAxisStyleConfiguration styleConfig = axisConfig.getStyleConfiguration();
		
		boolean opposite = styleConfig.isOpposite();
		boolean reversed = styleConfig.isReversed();
    	// allowed decimals
    	boolean decimalsInTicksAllowed = styleConfig.isDecimalsAllowed();
    	// visible or not
    	boolean visible = styleConfig.isVisible();
    	// hide axis line on x axis if spider web display type is chosen
    	boolean isSpiderwebXAxis = isPolarSupported && chartConfig.getGeneralConfiguration().getDisplayType() == DisplayType.RADAR && axisConfig instanceof ChartXAxisConfiguration;
    	
    	boolean axisColorDefined = styleConfig.getAxisColor() != null;
    	boolean gridLineColorDefined = styleConfig.getGridLineColor() != null;
    	boolean gridLineWidthDefined = styleConfig.getGridLineWidth() != null;
    	boolean tickIntervalDefined = styleConfig.getTickInterval() != null && styleConfig.getTickInterval() > 0;
		
		// allowDecimals, opposite, reversed and visible are written for every regular axis,
		// whatever their values.
		accumulator.writeFieldName("allowDecimals");
        accumulator.writeBoolean(decimalsInTicksAllowed);
		
		accumulator.writeFieldName("opposite");
        accumulator.writeBoolean(opposite);
        
        accumulator.writeFieldName("reversed");
        accumulator.writeBoolean(reversed);
        
        accumulator.writeFieldName("visible");
        accumulator.writeBoolean(visible);
    	
        HTML5ChartGenerationUtilities.INSTANCE.writeLineType(accumulator, "gridLineDashStyle", styleConfig.getGridLineType());
    	
        // Custom axis and tick color
        if (axisColorDefined && !isSpiderwebXAxis) {
        	accumulator.writeFieldName("lineColor");
        	accumulator.writeString(styleConfig.getAxisColor());
        	accumulator.writeFieldName("tickColor");
        	accumulator.writeString(styleConfig.getAxisColor());
        	accumulator.writeFieldName("lineWidth");
        	accumulator.writeNumber(1);
        } else if (isSpiderwebXAxis) {
        	// hide axis line for spider web
        	accumulator.writeFieldName("lineWidth");
        	accumulator.writeNumber(0);
        }
        // grid line color
        if (gridLineColorDefined) {
        	accumulator.writeFieldName("gridLineColor");
        	accumulator.writeString(styleConfig.getGridLineColor());
        }
        
        // grid line width
        if (gridLineWidthDefined) {
        	accumulator.writeFieldName("gridLineWidth");
        	accumulator.writeNumber(styleConfig.getGridLineWidth());
        }
        
        // tick interval
        if (tickIntervalDefined) {
        	// The tick interval is written only when positive, and it comes with a tickWidth of 1.
        	// A zero or negative interval omits both keys.
        	accumulator.writeFieldName("tickInterval");
        	accumulator.writeNumber(styleConfig.getTickInterval());
        	accumulator.writeFieldName("tickWidth");
        	accumulator.writeNumber(1);
        }
        
        // plot indicator
    	accumulator.writeFieldName("plotLines");
    	accumulator.writeStartArray();
    	for (ChartPlotLineConfiguration line : axisConfig.getPlotLines()) {
    		accumulator.writeStartObject();
    		accumulator.writeFieldName("value");
    		accumulator.writeNumber(line.getValue());
    		accumulator.writeFieldName("color");
    		accumulator.writeString(line.getColor());
    		accumulator.writeFieldName("width");
    		accumulator.writeNumber(line.getWidth());
    		HTML5ChartGenerationUtilities.INSTANCE.writeLineType(accumulator, "dashStyle", line.getLineType());
    		
    		// text
    		String text = line.getText();
    		// A plot line label is written only when the line has text. The rotation inside it is
    		// optional.
    		if (ChartConfigUtilities.INSTANCE.isValueSet(text)) {
    			accumulator.writeFieldName("label");
    			accumulator.writeStartObject();
	            		
    			accumulator.writeFieldName("text");
    			accumulator.writeString(text);
	            		
    			if (line.getRotation() != null) {
    				accumulator.writeFieldName("rotation");
    				accumulator.writeNumber(line.getRotation());
    			}
	            		
    			HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", line.getTextStyle());
	            		
    			accumulator.writeEndObject();
    		}
	            	
    		accumulator.writeEndObject();
    	}
    	accumulator.writeEndArray();
	}
	
	/**
	 * Writes the description for any regular axis
	 * 
	 * @param description
	 * 		The description of what is plotted on the axis.
	 */
	private void writeAxisDescription(JsonGenerator accumulator, String description, ChartRegularAxisConfiguration axisConfig) throws IOException {
        // Only a null description skips the title. An empty string still produces a title object
        // with empty text.
        if (description != null) {
	        accumulator.writeFieldName("title");
			accumulator.writeStartObject();
			HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", axisConfig.getStyleConfiguration().getTitleStyle());
	        accumulator.writeFieldName("text");
	        accumulator.writeString(description);
	        accumulator.writeEndObject();
        }
	}
	
	/**
	 * Tries to determine the proper axis type: linear, categorical or date
	 * </p>
	 * See {@link com.solrevex.charts.configuration.common.RegularAxisType} for details about the different specifications.
	 * @throws IOException 
	 */
	private void determineCompatibleAxisTypeAndWrite(JsonGenerator accumulator, Set<RegularAxisType> types, ChartRegularAxisConfiguration axisConfig) throws IOException, ChartGenerationException {
		// only compatible types are allowed on one axis
		if (types.size() > 1) {
			// categories only allowed without any other type
			boolean linear = types.contains(RegularAxisType.LINEAR) || types.contains(RegularAxisType.LINEAR_AUTO);
			if (linear && types.contains(RegularAxisType.CATEGORY)) {
				// The message key is chosen by configuration class. Any configuration that is
				// neither an x nor a y axis gets the z axis key.
				if (axisConfig instanceof ChartXAxisConfiguration) {
					throw new ChartGenerationException("generation_failure.x_axis.diff_types.num_cat");
				} else if (axisConfig instanceof ChartYAxisConfiguration) {
					throw new ChartGenerationException("generation_failure.y_axis.diff_types.num_cat");
				} else {
					// axisConfig instanceof ChartZAxisConfiguration
					throw new ChartGenerationException("generation_failure.z_axis.diff_types.num_cat");
				}
			}
			if (linear && types.contains(RegularAxisType.DATETIME)) {
				if (axisConfig instanceof ChartXAxisConfiguration) {
					throw new ChartGenerationException("generation_failure.x_axis.diff_types.num_dat");
				} else if (axisConfig instanceof ChartYAxisConfiguration) {
					throw new ChartGenerationException("generation_failure.y_axis.diff_types.num_dat");
				} else {
					// axisConfig instanceof ChartZAxisConfiguration
					throw new ChartGenerationException("generation_failure.z_axis.diff_types.num_dat");
				}
			}
			if (types.contains(RegularAxisType.CATEGORY) && types.contains(RegularAxisType.DATETIME)) {
				if (axisConfig instanceof ChartXAxisConfiguration) {
					throw new ChartGenerationException("generation_failure.x_axis.diff_types.cat_dat");
				} else if (axisConfig instanceof ChartYAxisConfiguration) {
					throw new ChartGenerationException("generation_failure.y_axis.diff_types.cat_dat");
				} else {
					// axisConfig instanceof ChartZAxisConfiguration
					throw new ChartGenerationException("generation_failure.z_axis.diff_types.cat_dat");
				}
			}
		}
		
		// When several compatible types remain, whichever the set's iterator yields first decides
		// the axis type. An empty set writes no "type" key.
		RegularAxisType resultType = !types.isEmpty() ? types.iterator().next() : null;
		// determine result type
		if (resultType != null) {
			accumulator.writeFieldName("type");
			// LINEAR with a logarithmic configuration gives "logarithmic". LINEAR_AUTO gives
			// "linear" even when the configuration is logarithmic. Other types give their
			// lower-case name, for example DATETIME gives "datetime".
			if (resultType == RegularAxisType.LINEAR && axisConfig.isLogarithmic()) {
				accumulator.writeString("logarithmic");
			} else if (resultType == RegularAxisType.LINEAR_AUTO) {
				accumulator.writeString(RegularAxisType.LINEAR.name().toLowerCase());
			} else {
				accumulator.writeString(resultType.name().toLowerCase());
			}
		}
		
		// label placement
		accumulator.writeFieldName("labels");
		accumulator.writeStartObject();
		ChartAxisLabelsConfiguration labelConfig = axisConfig.getStyleConfiguration().getLabelConfiguration();
		String format = labelConfig.getFormat();
		// setting format for everything but date time allowed
		if (format != null && resultType != RegularAxisType.DATETIME) {
			accumulator.writeFieldName("format");
			if (!format.contains("{value}")) {
				format = "{value}" + format;
			}
			accumulator.writeString(format);
		}
		
		// enabled and step are written in every case, even when labels are disabled.
		accumulator.writeFieldName("enabled");
		accumulator.writeBoolean(labelConfig.isEnabled());
		
		accumulator.writeFieldName("step");
		accumulator.writeNumber(labelConfig.getLabelInterval());
		
		// style configuration
		HTML5ChartGenerationUtilities.INSTANCE.writeTextStyleConfiguration(accumulator, "style", labelConfig.getStyle());
		accumulator.writeEndObject();
	}
}
