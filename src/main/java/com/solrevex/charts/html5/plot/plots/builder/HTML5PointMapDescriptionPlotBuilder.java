/*
 * Turns table rows into the JSON series of a geographic map that shows points, or bubbles when a
 * size column is set. initializeBuilder resets state, resolves the latitude, longitude, name,
 * color and size columns, and rejects too many rows when size or numerical color is used. The row
 * consumer then collects valid points into series and tracks the color range. Only after every row
 * is consumed should writePlot, writeColorAxis and getAdditionalJavaScripts run, because all three
 * read the collected points, the color flags or the color minimum and maximum.
 */
package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelPositionConfiguration;
import com.solrevex.charts.configuration.ChartPlotDataLabelsConfiguration;
import com.solrevex.charts.configuration.ChartPlotTooltipConfiguration;
import com.solrevex.charts.configuration.common.Aggregation;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.impl.ChartPlotDataLabelsConfigurationObject;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.plot.plots.container.PointValues;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.math.aggregation.manager.NumericAggregationFunction;
import com.solrevex.tools.I18N;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Builder for the points variant of the geographic map
 */
public class HTML5PointMapDescriptionPlotBuilder extends HTML5AbstractMapDescriptionPlotBuilder {
	
	/**
	 * Base row limit for bubble size or numerical color. initializeBuilder scales it by the row
	 * limit modifier to get maxSupportedBubbleDataPoints.
	 */
	private static final int ROW_THRESHOLD_COLOR_SIZE = 10 * 1000;
	/**
	 * Boost threshold for plain point series. isBoosted also uses it to decide whether the boost
	 * z-index script is needed.
	 */
	private static final int THRESHOLD_POINT_BOOST = 2000;
	
	/**
	 * Script resources that getAdditionalJavaScripts loads: the heatmap module and one color
	 * plugin for numerical color, and the z-index script when boosting is expected.
	 */
	private static final String HEATMAP_JS_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/modules/heatmap.js";
	private static final String SCATTER_NUMERICAL_COLOR_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/numerical-color-scatter.js";
	private static final String BUBBLE_NUMERICAL_COLOR_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/numerical-color-bubble.js";
	private static final String BOOST_Z_INDEX_FIX_RESOURCE = "/com/solrevex/charts/resources/html5/highcharts/plugins/mappoint-boost-fix.js";
	
	/**
	 * Points grouped by series name. Because it is a LinkedHashMap, series are written in the
	 * order their names first appear, and that order sets the counter that writePlot passes for
	 * styling.
	 */
	private Map<String, List<PointValues>> pointValues;
	private ChartDataColumn latColumn;
	private ChartDataColumn lonColumn;
	private ChartDataColumn nameColumn;
	private	ChartDataColumn colorColumn;
	private	ChartDataColumn sizeColumn;
	
	private boolean hasNumericalColor;
	private boolean hasNominalColor;
	private boolean showBackgroundLabels;
	
	/**
	 * Running minimum and maximum of numerical color values, fed by the row consumer.
	 * writeColorAxis uses them when the axis bounds are not configured.
	 */
	private NumericAggregationFunction colorMin;
	private NumericAggregationFunction colorMax;
	
	private long maxSupportedBubbleDataPoints;
	
	
	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data) throws ChartConfigurationException {
		super.initializeBuilder(configuration, plotConfig, data);
		// Everything is reset here, so a builder that is initialized again does not carry points
		// or color ranges over from an earlier chart.
		pointValues = new LinkedHashMap<>();
		sizeColumn = null;
		latColumn = null;
		lonColumn = null;
		nameColumn = null;
		colorColumn = null;
		colorMin = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MINIMUM, null);
		colorMax = HTML5ChartGenerationUtilities.INSTANCE.createNumericalAggregator(Aggregation.MAXIMUM, null);
		maxSupportedBubbleDataPoints = ROW_THRESHOLD_COLOR_SIZE;
		double maxRowModifier = HTML5ChartGenerationUtilities.INSTANCE.getRowLimitModifier();
		// For example, a modifier of 1.5 gives round(10000 * 1.5) = 15000 rows, and a modifier of
		// 0.25 gives 2500.
		maxSupportedBubbleDataPoints = Math.round(maxSupportedBubbleDataPoints * maxRowModifier);
		// Each column comes from an additional-column key. A column that is not resolved stays
		// null and turns its feature off in the consumer and the writers.
		latColumn = data.getColumn(plotConfig.getAdditionalColumns().get("map_lat_column"));
		lonColumn = data.getColumn(plotConfig.getAdditionalColumns().get("map_lon_column"));
		nameColumn = data.getColumn(plotConfig.getAdditionalColumns().get("name"));
		colorColumn = data.getColumn( plotConfig.getAdditionalColumns().get("color"));
		sizeColumn = data.getColumn( plotConfig.getAdditionalColumns().get("size"));
		// String.valueOf turns a missing value into "null", which parseBoolean reads as false, so
		// background labels are off unless the setting is true.
		showBackgroundLabels = Boolean.parseBoolean(String.valueOf(plotConfig.getTypeSpecificConfiguration().getValue("background_labels")));
		hasNominalColor = colorColumn != null && !colorColumn.isNumerical();
		hasNumericalColor = colorColumn != null && colorColumn.isNumerical();
		
		// This check fails before any row is consumed. Nominal color is never limited. With a
		// modifier of 1 and 12000 rows, a size column raises the size error even when the color is
		// also numerical; without size, numerical color raises the color error.
		if( data.size() > maxSupportedBubbleDataPoints && (sizeColumn != null || (colorColumn != null && colorColumn.isNumerical()))) {
			if( sizeColumn != null ) {
				throw new ChartConfigurationException("mapbubble.cannot_do_size", maxSupportedBubbleDataPoints );
			} else if ( hasNumericalColor ) {
				throw new ChartConfigurationException("mapbubble.cannot_do_numerical_color", maxSupportedBubbleDataPoints );
			} 
		}
	}
	
	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return row -> {
			// Without both coordinate columns, no points are collected, so writePlot writes only
			// the base map object.
			if( latColumn == null || lonColumn == null ) {
				return;
			}
			double latVal = row.getValue(latColumn);
			double lonVal = row.getValue(lonColumn);
			// Rows with a missing latitude or longitude are dropped.
			if( !Double.isNaN(latVal) && !Double.isNaN(lonVal) ) {
				PointValues value = new PointValues();
				value.setLat(latVal);
				value.setLon(lonVal);
				if( sizeColumn != null ) {
					double size = row.getValue(sizeColumn);
					// When size is used, a row with a missing size is dropped entirely, so it adds
					// neither a point nor a color value.
					if( Double.isNaN(size) ) {
						return;
					}
					value.setSize(size);
				} 
				if( nameColumn != null ) {
					// A missing name leaves the name null, so writePlot writes no name or fullkey
					// for that point.
					if( !Double.isNaN(row.getValue( nameColumn ))) {
						value.setName(row.getValueAsString(nameColumn));
					}
				}
				
				if( hasNumericalColor ) {
					double colVal = row.getValue(colorColumn);
					value.setColor( colVal );
					colorMin.accept( colVal );
					colorMax.accept( colVal );
				}
				
				// The series key is the row's category with nominal color, the color column's name
				// with numerical color (a single series), or a localized default label otherwise.
				final String seriesName; 
				if( hasNominalColor ) {
					seriesName = row.getValueAsString( colorColumn );
				} else if( hasNumericalColor ) {
					seriesName = colorColumn.getName();
				} else {
					seriesName = I18N.getGUILabel("persistent_charts.chart.series.label");
				}
				
				pointValues.computeIfAbsent(seriesName, s -> new ArrayList<>()).add(value);
			}
		};
	}
	
	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor) throws ChartGenerationException {
		try {
			// The first object written is the base map layer, which is hidden from the legend and
			// has an empty name.
			accumulator.writeFieldName("type");
			accumulator.writeString("map");
			accumulator.writeFieldName("showInLegend");
			accumulator.writeBoolean(false);
			accumulator.writeFieldName("name");
			accumulator.writeString("");
			
			if( showBackgroundLabels ) {
				ChartPlotDataLabelsConfiguration labelConfig = new ChartPlotDataLabelsConfigurationObject();
				labelConfig.setEnabled(true);
				HTML5ChartGenerationUtilities.INSTANCE.writePlotDataLabelConfiguration(accumulator, labelConfig, plotConfig, -1);
			}
			
			if( ChartConfigUtilities.INSTANCE.isValueSet(plotConfig.getStyleConfiguration().getMissingColor())) {
				accumulator.writeFieldName("nullColor");
				accumulator.writeString(plotConfig.getStyleConfiguration().getMissingColor());
			}
			
			accumulator.writeFieldName("borderWidth");
			accumulator.writeNumber(this.chartConfig.getMapConfiguration().getBorderWidth());
			// The map layer's border width comes from the chart's map configuration, and its dash
			// style comes from the plot's line type.
			HTML5ChartGenerationUtilities.INSTANCE.writeLineType(accumulator, "dashStyle", plotConfig.getStyleConfiguration().getLineType());
			
			writeMapLinesAndPoints( accumulator );
			
			// Zero-based series index, passed to writePlotStyleConfiguration for each series.
			int counter = 0;
			for( Map.Entry<String, List<PointValues>> entry : pointValues.entrySet() ) {
				// writePlot runs inside an object the caller has opened. Each series closes the
				// previous object and opens its own, and the last series is left open for the
				// caller to close.
				accumulator.writeEndObject();
				accumulator.writeStartObject();
				
				accumulator.writeFieldName("type");
				accumulator.writeString(getHighChartsType());
				accumulator.writeFieldName("name");
				HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, entry.getKey());
				accumulator.writeFieldName("fullkey");
				accumulator.writeString(entry.getKey());
				accumulator.writeFieldName("showInLegend");
				accumulator.writeBoolean(true);
				
				// Bubble radii range from 2 up to 4% of the chart, and they are set only when a
				// size column makes this a mapbubble series.
				if( sizeColumn != null ) {
					accumulator.writeFieldName("minSize"); 
					accumulator.writeString("2");
					accumulator.writeFieldName("maxSize"); 
					accumulator.writeString("4%");
				}
				
				
				accumulator.writeFieldName("data");
				accumulator.writeStartArray();
				for( PointValues values : entry.getValue() ) {
					accumulator.writeStartObject();
					if( values.getName() != null ) {
						accumulator.writeFieldName("name");
						HTML5ChartGenerationUtilities.INSTANCE.writeStringWithMaxLength(accumulator, values.getName());
						accumulator.writeFieldName("fullkey");
						accumulator.writeString(values.getName());
					}
					if( sizeColumn != null ) {
						accumulator.writeFieldName("z");
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, values.getSize());
					}
					accumulator.writeFieldName("lat");
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, values.getLat());
					accumulator.writeFieldName("lon");
					HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, values.getLon());
					if( hasNumericalColor ) {
						// The field name is chosen with the same sizeColumn test that
						// getAdditionalJavaScripts uses to pick the bubble or the scatter color
						// plugin.
						accumulator.writeFieldName(sizeColumn != null ? "bGC" : "sGC");
						HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, values.getColor());
					}
					accumulator.writeEndObject();
				}
				accumulator.writeEndArray();
				
				// default to left alignment with a small offset when no horizontal alignment is set
				ChartPlotDataLabelPositionConfiguration posConfig = plotConfig.getStyleConfiguration().getDataLabelConfiguration().getPosition();
				if( posConfig.getHorizontalAlignment() == null ) {
					posConfig.setHorizontalAlignment(HorizontalAlignment.LEFT);
					posConfig.setXOffset(5);
				}
				
				HTML5ChartGenerationUtilities.INSTANCE.writePlotStyleConfiguration(accumulator, plotConfig.getStyleConfiguration(), plotConfig, plotIndex, counter);
				writeCustomTooltip(accumulator, plotConfig.getTooltipConfiguration());
				
				// With a modifier of 1 and a size column, the threshold is 10001, one more than
				// the most rows initializeBuilder allows, so such series are never boosted. Plain
				// series boost above 2000 points.
				accumulator.writeFieldName("boostThreshold");
				// by default use the point boost threshold; with size or numerical color, boosting is avoided by
				// setting the threshold above the supported number of rows
				accumulator.writeNumber( sizeColumn != null || hasNumericalColor ? maxSupportedBubbleDataPoints + 1 : THRESHOLD_POINT_BOOST );
				accumulator.writeFieldName("turboThreshold");
				// zero disables the turbo threshold
				accumulator.writeNumber( 0 );
				counter++;
			}
		} catch (IOException e) {
			throw new ChartGenerationException("generation_failure.plot", e, plotConfig.getPlotType());
		}
	}
	
	@Override
	public void writeColorAxis(JsonGenerator accumulator) throws ChartGenerationException {
		// Without numerical color, nothing is written to the color axis.
		if( !hasNumericalColor ) {
			return;
		}
		try {
			accumulator.writeFieldName("min");
			// Configured bounds take precedence. For example, a configured minimum of 0 with
			// collected values from 3 to 9 gives an axis from 0 to 9.
			if( chartConfig.getColorAxisConfiguration().getMinValue() != null ) {
				accumulator.writeNumber( chartConfig.getColorAxisConfiguration().getMinValue().doubleValue());
			} else {
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, colorMin.getValue());
			}
			accumulator.writeFieldName("max");
			if( chartConfig.getColorAxisConfiguration().getMaxValue() != null ) {
				accumulator.writeNumber( chartConfig.getColorAxisConfiguration().getMaxValue().doubleValue());
			} else {
				HTML5ChartGenerationUtilities.INSTANCE.writeDoubleOrNull(accumulator, colorMax.getValue());
			}
			accumulator.writeFieldName("gridLineWidth");
			accumulator.writeNumber(0);
		} catch (IOException e) {
			throw new ChartGenerationException( "generation_failure.write.color_axis", e, plotConfig.getPlotType());
		}
	}
	
	@Override
	public Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		// The superclass scripts are copied into a new list before this builder's scripts are
		// added.
		Collection<HTML5AdditionalScripts> additionalJavaScripts = new ArrayList<>(super.getAdditionalJavaScripts());
		if( hasNumericalColor ) {
			additionalJavaScripts.add( new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(HEATMAP_JS_RESOURCE)));
			additionalJavaScripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(sizeColumn != null ? BUBBLE_NUMERICAL_COLOR_RESOURCE : SCATTER_NUMERICAL_COLOR_RESOURCE)));
		}
		
		//If we can expect boosting to happen, use the javascript fix for the z-index of boosted points.
		if( isBoosted() ) {
			additionalJavaScripts.add(new HTML5AdditionalScripts(HTML5ChartGenerationUtilities.INSTANCE.loadScriptFromResources(BOOST_Z_INDEX_FIX_RESOURCE), HTML5AdditionalScripts.Position.DURING_CALLBACK));
		}
		
		return additionalJavaScripts;
	}
	
	@Override
	protected String getHighChartsType() {
		// The series type depends only on whether a size column is set. The same test decides the
		// size fields and the color field names in writePlot.
		return sizeColumn != null ? "mapbubble" : "mappoint";
	}

	/**
	 * Builds the tooltip for every series. Plot-level decimals, prefix and suffix are used first,
	 * and the chart-level values fill in when they are missing. With size and 2 decimals, the size
	 * part reads like "Population: {point.z:,.2f}" plus the prefix and suffix.
	 */
	private void writeCustomTooltip( JsonGenerator accumulator, ChartPlotTooltipConfiguration tooltipConfig) throws IOException {
		accumulator.writeFieldName("tooltip");
		accumulator.writeStartObject();
		Integer valueDecimals = Optional.ofNullable( tooltipConfig.getValueDecimals())
				.orElse( chartConfig.getTooltipConfiguration().getValueDecimals());
		String prefix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValuePrefix(), chartConfig.getTooltipConfiguration().getValuePrefix());
		String suffix = ChartConfigUtilities.INSTANCE.getFirstNonEmptyValue(tooltipConfig.getValueSuffix(), chartConfig.getTooltipConfiguration().getValueSuffix());
		//header shows a dot in the point color followed by the series name
		String header = colorColumn != null ? "<span style=\"color:{point.color}\">\u25cf</span>  <b> {series.name}</b><br/>" : "";
		accumulator.writeFieldName("headerFormat");
		accumulator.writeString(header);
		String name = nameColumn != null ? "<b>{point.name}</b><br/>" : "";
		String point = "Lat: {point.lat}, Lon: {point.lon}<br/>";
		if( sizeColumn != null ) {
			point += sizeColumn.getName() + ": " + prefix + ( valueDecimals != null ? "{point.z:,." + valueDecimals + "f}" : "{point.z:,f}") + suffix;
		}
		accumulator.writeFieldName("pointFormat");
		accumulator.writeString(name + point);
		accumulator.writeEndObject();
	}
	
	/**
	 * Returns true only if some series has more points than the plain boost threshold, and size
	 * and numerical color are both off. These are the same cases in which writePlot writes the
	 * 2000 threshold.
	 */
	private boolean isBoosted() {
		for( Map.Entry<String, List<PointValues>> entry : pointValues.entrySet() ) {
			if( sizeColumn == null && !hasNumericalColor && entry.getValue().size() > THRESHOLD_POINT_BOOST ) {
				return true;
			}
		}
		return false;
	}
}
