package com.solrevex.charts.html5.plot.plots.builder;

import com.fasterxml.jackson.core.JsonGenerator;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisStyleConfiguration;
import com.solrevex.charts.configuration.ChartXAxisConfiguration;
import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.charts.util.ChartProgressMonitor;
import com.solrevex.charts.util.HTML5AdditionalScripts;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HTML5ScatterMatrixChartDescriptionPlotBuilder extends HTML5AbstractChartDescriptionPlotBuilder {

	private static final String RGBA_WHITE = "rgba(255, 255, 255, 1)";

	private static final String RGBA_VERY_LIGHT_GREY = "rgba(245, 245, 245, 1)";

	private static final String RGBA_INVISIBLE = "rgba(0, 0, 0, 0)";

	private static final String HISTOGRAM_ORANGE = "rgba(253, 203, 110, 1)";

	private static final int FONT_SIZE_AXIS_TITLE = 14;

	private static final double GRID_LINE_WIDTH_SCATTER = 1.5;

	private static final double GRID_LINE_WIDTH_INVISIBLE = 0d;

	private static final int DEFAULT_SIZE = 300;

	@Override
	public void initializeBuilder(ChartConfiguration configuration, ChartPlotConfiguration plotConfig, ChartData data)
			throws ChartConfigurationException {

		// check color column exists in data
		String colorColName = plotConfig.getAdditionalColumns().get("color");
		// A color column may be left unset, but if it is named it must exist in the data.
		if (ChartConfigUtilities.INSTANCE.isValueSet(colorColName) && data.getColumn(colorColName) == null) {
			throw new ChartConfigurationException("column_missing.color", colorColName);
		}

		// check column number
		if (plotConfig.getColumns().size() < 2) {
			throw new ChartConfigurationException("scatter_matrix.two_num_cols");
		}
	}

	@Override
	public Consumer<ChartDataRow> getDataRowConsumer() {
		return chartDataRow -> {
			// nothing to do here
		};
	}

	@Override
	public void writePlot(JsonGenerator accumulator, int plotIndex, ChartProgressMonitor progressMonitor)
			throws ChartGenerationException {
		// This builder does not write plots itself; matrix elements are built as separate
		// configurations by the methods below.
		throw new ChartGenerationException("meta_config.plot.write", "scatter_matrix");
	}

	@Override
	public void writePlotOptions(JsonGenerator accumulator) {
		// nothing to write in Plot Options
	}

	@Override
	public RegularAxisType getXAxisType() {
		// The matrix has no own axes, so the axis types and descriptions are null.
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
	protected Collection<HTML5AdditionalScripts> getAdditionalJavaScripts() {
		return Collections.emptyList();
	}

	@Override
	protected String getHighChartsType() {
		return null; // no high charts representation of this chart
	}

	public ChartConfiguration createConfigForScatterElements(ChartConfiguration metaConfig,
			ChartPlotConfiguration metaPlotConfig, String colName, String rowName, int colIndex, int rowIndex) {
		// if no size was provided or invalid -> use default
		Object sizeValue = metaPlotConfig.getTypeSpecificConfiguration().getValue("matrix_size");
		int referenceSize = DEFAULT_SIZE;
		try {
			// A missing value becomes the text "null" and fails to parse, so the default of 300
			// stays; any parsable integer is taken as is.
			referenceSize = Integer.parseInt(String.valueOf(sizeValue));
		} catch (NumberFormatException e) {
			// ignore and use default size
		}

		// With the default 300 the first column is 300 wide and the others 270, leaving 30 extra
		// for the y axis labels and title shown only in column 0.
		int widthFirstColumn = referenceSize;
		int widthOtherColumns = referenceSize - 30;
		// With the default 300 the last row is 270 high and the others 240, so the last row gains
		// 30 for the x axis labels and title it alone shows.
		int heightLastRow = referenceSize - 30;
		int heightOtherRows = referenceSize - 60;
		List<String> columns = metaPlotConfig.getColumns();
		int rowCount = columns.size();
		int columnCount = columns.size();

		// create basic scatter plot
		ChartConfiguration config = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
		// The hidden export flag stops each element plot from being exported on its own.
		ChartPlotConfiguration scatterPlot = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration("scatter");
		// Each scatter cell plots the row column on y against the column set as x axis below.
		scatterPlot.setColumns(Collections.singletonList(rowName));
		// only copy color column
		Map<String, String> additionalColumns = metaPlotConfig.getAdditionalColumns();
		String colorColumn = additionalColumns.get("color");
		// This clears and refills the map taken from the meta plot config, so afterwards it holds
		// only the color entry, which may be null.
		additionalColumns.clear();
		additionalColumns.put("color", colorColumn);
		scatterPlot.setAdditionalColumns(additionalColumns);
		scatterPlot.setStyleConfiguration(metaPlotConfig.getStyleConfiguration());
		scatterPlot.setTooltipConfiguration(metaPlotConfig.getTooltipConfiguration());
		// mark scatter plot as hidden for export
		scatterPlot.getTypeSpecificConfiguration().setValue("hidden-flag-export-disabled", true);
		config.setPlotConfigurations(Collections.singletonList(scatterPlot));
		config.getGeneralConfiguration().getStyle().setPlotBackgroundColor(RGBA_VERY_LIGHT_GREY);

		// width/height
		config.getGeneralConfiguration().setWidth(colIndex == 0 ? widthFirstColumn : widthOtherColumns);
		// Only the last row is taller, because it alone carries the x axis title and labels.
		config.getGeneralConfiguration().setHeight(rowIndex == rowCount - 1 ? heightLastRow : heightOtherRows);
		config.getGeneralConfiguration()
				.setOptimizedForPrinting(metaConfig.getGeneralConfiguration().isOptimizedForPrinting());

		// no title for element
		config.getTitleConfiguration().setEnabled(false);

		// hide legends
		config.getLegendConfiguration().setEnabled(false);

		// copy tooltip configuration
		config.setTooltipConfiguration(metaConfig.getTooltipConfiguration());

		// x axis
		ChartXAxisConfiguration xAxisConfig = config.getXAxisConfiguration();
		ChartRegularAxisStyleConfiguration styleXConfig = xAxisConfig.getStyleConfiguration();
		styleXConfig.setAxisColor(RGBA_INVISIBLE);
		styleXConfig.setGridLineWidth(GRID_LINE_WIDTH_SCATTER);
		styleXConfig.setGridLineColor(RGBA_WHITE);
		xAxisConfig.setColumn(colName);
		// The x axis title and labels appear only on the last row; other rows keep the axis with
		// invisible labels so the grid stays aligned.
		if (rowIndex == rowCount - 1) {
			// only on the last row: create labels and title for x axis
			styleXConfig.setTitle(colName);

			// copy label settings from meta config
			styleXConfig.setLabelConfiguration(
					metaConfig.getXAxisConfiguration().getStyleConfiguration().getLabelConfiguration());
			// use small font size for axis title
			styleXConfig.getTitleStyle().setFontSize(FONT_SIZE_AXIS_TITLE);
		} else if (colIndex == columnCount - 1 && rowIndex == rowCount - 2) {
			// on the second last row in the last column we want the x axis label to show
			styleXConfig.setTitle("");
			// copy label settings from meta config
			styleXConfig.setLabelConfiguration(
					metaConfig.getXAxisConfiguration().getStyleConfiguration().getLabelConfiguration());
		} else {
			// hide labels
			styleXConfig.getLabelConfiguration().getStyle().setColor(RGBA_INVISIBLE);
			styleXConfig.setTitle("");
		}

		// y axis
		ChartYAxisConfiguration yAxisConfig = config.getYAxisConfigurations().get(0);
		ChartRegularAxisStyleConfiguration styleYConfig = yAxisConfig.getStyleConfiguration();

		// find Y axis configuration
		ChartYAxisConfiguration metaYAxis = metaConfig.getYAxisConfigurations().size() > 0
				? metaConfig.getYAxisConfigurations().get(0) : null;

		// Without any meta y axis the element keeps its own default title and label styles.
		if (metaYAxis != null) {
			// set style (for example font color, size ...) of meta config
			styleYConfig.setTitleStyle(metaYAxis.getStyleConfiguration().getTitleStyle());
		}
		// use small font size for axis title
		styleYConfig.getTitleStyle().setFontSize(FONT_SIZE_AXIS_TITLE);

		styleYConfig.setGridLineWidth(GRID_LINE_WIDTH_SCATTER);
		styleYConfig.setGridLineColor(RGBA_WHITE);
		styleYConfig.getTitleStyle().setBold(true);
		// Y labels show on the first column, which is also the wider one, and additionally on
		// column 1 of row 0.
		if (colIndex == 0) {
			// first column -> show labels
			styleYConfig.setTitle(rowName);
			if (metaYAxis != null) {
				// copy label configuration from meta yAxis
				styleYConfig.setLabelConfiguration(metaYAxis.getStyleConfiguration().getLabelConfiguration());
			}
		} else if (colIndex == 1 && rowIndex == 0) {
			styleYConfig.setTitle("");
			if (metaYAxis != null) {
				// copy label configuration from meta yAxis
				styleYConfig.setLabelConfiguration(metaYAxis.getStyleConfiguration().getLabelConfiguration());
			}
		} else {
			// hide labels
			styleYConfig.getLabelConfiguration().getStyle().setColor(RGBA_INVISIBLE);
			styleYConfig.setTitle("");
		}

		// take color axis configuration from meta config
		config.setColorAxisConfiguration(metaConfig.getColorAxisConfiguration());
		return config;
	}

	public ChartConfiguration createConfigForMatrixCenter(ChartConfiguration metaConfig,
			ChartPlotConfiguration metaPlotConfig, String colName, int colIndex, int rowIndex) {
		// if no size was provided or invalid -> use default
		Object sizeValue = metaPlotConfig.getTypeSpecificConfiguration().getValue("matrix_size");
		int referenceSize = DEFAULT_SIZE;
		try {
			referenceSize = Integer.parseInt(String.valueOf(sizeValue));
		} catch (NumberFormatException e) {
			// ignore and use default size
		}

		int widthFirstColumn = referenceSize;
		int widthOtherColumns = referenceSize - 30;
		int heightLastRow = referenceSize - 30;
		// Center cells of upper rows are 20 lower than scatter cells; with the default 300 that is
		// 220 against 240, while the last row stays 270 as in the scatter cells.
		int heightOtherRowHistogram = referenceSize - 80;
		List<String> columns = metaPlotConfig.getColumns();
		int rowCount = columns.size();

		// create basic visible (or invisible to create x-axis labels) plot
		ChartConfiguration config = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
		String summaryType = String.valueOf(metaPlotConfig.getTypeSpecificConfiguration().getValue("matrix_summary"));
		// Any summary other than "histogram", including a missing one, gets an invisible scatter
		// plot that only supplies axes for the labels.
		if ("histogram".equals(summaryType)) {
			// create histogram
			ChartPlotConfiguration histogramPlot = ChartConfigUtilities.INSTANCE
					.createEmptyPlotConfiguration("histogram");
			histogramPlot.setColumns(Collections.singletonList(colName));
			// The histogram always uses 10 bins.
			histogramPlot.getTypeSpecificConfiguration().setValue("histogram_bin_number", 10);

			// use styles from meta plot and set missing options
			histogramPlot.getStyleConfiguration().setDataLabelConfiguration(
					metaPlotConfig.getStyleConfiguration().getDataLabelConfiguration());
			// This replaces the style set on the line above with the meta plot style, then
			// overrides its colors with a single orange.
			histogramPlot.setStyleConfiguration(metaPlotConfig.getStyleConfiguration());
			histogramPlot.getStyleConfiguration().setColors(new String[] { HISTOGRAM_ORANGE });
			// mark histogram as hidden for export
			histogramPlot.getTypeSpecificConfiguration().setValue("hidden-flag-export-disabled", true);
			config.setPlotConfigurations(Collections.singletonList(histogramPlot));
		} else {
			// create invisible scatter plot
			ChartPlotConfiguration emptyPlot = ChartConfigUtilities.INSTANCE.createEmptyPlotConfiguration("scatter");
			emptyPlot.setColumns(Collections.singletonList(colName));
			emptyPlot.getStyleConfiguration().setVisible(false);
			// mark scatter plot as hidden for export
			emptyPlot.getTypeSpecificConfiguration().setValue("hidden-flag-export-disabled", true);
			config.setPlotConfigurations(Collections.singletonList(emptyPlot));
		}

		// width/height
		config.getGeneralConfiguration().setWidth(colIndex == 0 ? widthFirstColumn : widthOtherColumns);
		config.getGeneralConfiguration().setHeight(rowIndex == rowCount - 1 ? heightLastRow : heightOtherRowHistogram);
		config.getGeneralConfiguration()
				.setOptimizedForPrinting(metaConfig.getGeneralConfiguration().isOptimizedForPrinting());

		// no title for element
		config.getTitleConfiguration().setEnabled(false);

		// hide legends
		config.getLegendConfiguration().setEnabled(false);

		// copy tooltip configuration
		config.setTooltipConfiguration(metaConfig.getTooltipConfiguration());

		// x axis
		ChartXAxisConfiguration xAxisConfig = config.getXAxisConfiguration();
		ChartRegularAxisStyleConfiguration styleXConfig = xAxisConfig.getStyleConfiguration();
		// Only the last row keeps an x axis in the center cells; all other rows hide it.
		if (rowIndex == rowCount - 1) {
			// only on the last row: create labels and title for x axis
			styleXConfig.setTitle(colName);

			// show label but use invisible color to include the height in calculation
			styleXConfig.setLabelConfiguration(
					metaConfig.getXAxisConfiguration().getStyleConfiguration().getLabelConfiguration());
			// use small font size for axis title
			styleXConfig.getTitleStyle().setFontSize(FONT_SIZE_AXIS_TITLE);
			// hide labels
			styleXConfig.getLabelConfiguration().getStyle().setColor(RGBA_INVISIBLE);
			// hide axis line
			styleXConfig.setAxisColor(RGBA_INVISIBLE);
		} else {
			// hide xAxis on all but last row
			styleXConfig.setVisible(false);
		}

		// y axis
		ChartYAxisConfiguration yAxisConfig = config.getYAxisConfigurations().get(0);
		ChartRegularAxisStyleConfiguration styleYConfig = yAxisConfig.getStyleConfiguration();

		// find Y axis configuration
		ChartYAxisConfiguration metaYAxis = metaConfig.getYAxisConfigurations().size() > 0
				? metaConfig.getYAxisConfigurations().get(0) : null;

		if (metaYAxis != null) {
			// set style (for example font color, size ...) of meta config
			styleYConfig.setTitleStyle(metaYAxis.getStyleConfiguration().getTitleStyle());
		}
		// use small font size for axis title
		styleYConfig.getTitleStyle().setFontSize(FONT_SIZE_AXIS_TITLE);

		// Zero width hides the y grid lines in center cells.
		styleYConfig.setGridLineWidth(GRID_LINE_WIDTH_INVISIBLE);
		styleYConfig.getTitleStyle().setBold(true);
		// Row 0 shows the column name as y title with invisible labels, so its width matches the
		// neighbouring scatter cell.
		if (rowIndex == 0) {
			// first row -> show title
			styleYConfig.setTitle(colName);
			if (metaYAxis != null) {
				// copy label configuration from meta yAxis
				styleYConfig.setLabelConfiguration(metaYAxis.getStyleConfiguration().getLabelConfiguration());
				// hide labels
				styleYConfig.getLabelConfiguration().getStyle().setColor(RGBA_INVISIBLE);
			}
		} else {
			// hide labels
			styleYConfig.getLabelConfiguration().getStyle().setColor(RGBA_INVISIBLE);
			// For a histogram the y title is removed; for "-" it stays but is coloured invisible,
			// keeping its space.
			if ("histogram".equals(summaryType)) {
				styleYConfig.setTitle("");
			} else if ("-".equals(summaryType)) {
				styleYConfig.getTitleStyle().setColor(RGBA_INVISIBLE);
			}
		}

		return config;
	}

}
