package com.solrevex.charts.plot;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.RegularAxisType;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.charts.exceptions.ChartConfigurationException;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.util.ChartProgressMonitor;

import java.util.function.Consumer;

/**
 * Defines an interface for all plot builders which use a chart description.
 */
public interface ChartDescriptionPlotBuilder<A> {

	/**
	 * This method can be used to initialize all data structures of the builder.
	 *
	 * @param chartConfig
	 * 		the chart config
	 * @param plotConfig
	 * 		the plot config that the builder is based on
	 * @param chartData
	 * 		the chart data
	 * @throws {@link
	 * 		ChartConfigurationException}
	 */
	void initializeBuilder(ChartConfiguration chartConfig, ChartPlotConfiguration plotConfig, ChartData chartData)
			throws ChartConfigurationException;

	/**
	 * Return a consumer, which will add values to the lists of the plot builder. The builder must calculate all min and
	 * max values but does not need to write the values to the chart description, i.e. statements such as "_data {
	 * values: [ ... ]"
	 */
	Consumer<ChartDataRow> getDataRowConsumer();

	/**
	 * Writes the plot with all its plot specific data values
	 *
	 * @param chartDescription
	 * 		the builder of the description
	 * @param actualPlotIndex
	 * 		the actual index of the plot in this number of plots
	 * @throws {@link
	 * 		ChartGenerationException}
	 */
	void writePlot(A chartDescription, int actualPlotIndex, ChartProgressMonitor chartProgressMonitor)
			throws ChartGenerationException;

	/**
	 * Writes the plot options with a single set of options per plot.
	 *
	 * @param chartDescription
	 * 		the builder to write the options to
	 * @throws {@link
	 * 		ChartGenerationException}
	 */
	void writePlotOptions(A chartDescription) throws ChartGenerationException;

	/**
	 * Writes an additional y-axis to the chart description if necessary.
	 *
	 * @param chartDescription
	 * 		the builder of the description
	 * @throws {@link
	 * 		ChartGenerationException}
	 */
	default void writeAdditionalYAxis(A chartDescription) throws ChartGenerationException {
	}

	/**
	 * Indicates whether the plot writes an additional y-axis
	 */
	default boolean isWritingAdditionalYAxis() {
		// This default must stay consistent with writeAdditionalYAxis. An implementation that
		// overrides one should override the other, since this flag reports whether that method
		// writes an axis.
		return false;
	}

	/**
	 * Interface method to write out the color axis configuration. The method can be overwritten by implementations to
	 * use a custom color axis configuration. By default nothing is written.
	 */
	default void writeColorAxis(A chartDescription) throws ChartGenerationException {
	}

	/**
	 * Interface for adding modifications to the X axis
	 * @param chartDescription
	 * @throws ChartGenerationException
	 */
	default void writeXAxisModifications(A chartDescription) throws ChartGenerationException {

	}

	/**
	 * Interface for adding modifications to the Y axis
	 * @param chartDescription
	 * @throws ChartGenerationException
	 */
	default void writeYAxisModifications(A chartDescription) throws ChartGenerationException {

	}

	/**
	 * Interface for adding modifications to the Z axis
	 * @param chartDescription
	 * @throws ChartGenerationException
	 */
	default void writeZAxisModifications(A chartDescription) throws ChartGenerationException {

	}

	/**
	 * Returns the {@link RegularAxisType x axis type} this plot builder uses.
	 *
	 * @return the {@link RegularAxisType}
	 */
	RegularAxisType getXAxisType();

	/**
	 * Returns the {@link RegularAxisType y axis type} this plot builder uses.
	 *
	 * @return the {@link RegularAxisType}
	 */
	RegularAxisType getYAxisType();


	/**
	 * Returns the {@link RegularAxisType z axis type} this plot builder uses.
	 *
	 * @return the {@link RegularAxisType}
	 */
	default RegularAxisType getZAxisType() {
		// Implementations that do not override this method get a linear z axis, which applies even
		// when the plot has no z axis at all.
		return RegularAxisType.LINEAR;
	}

	/**
	 * Returns the description of the x-axis
	 *
	 * @return the description or {@code null} if not set
	 */
	String getXAxisDescription();

	/**
	 * Returns the description of the y-axis
	 *
	 * @return the description or {@code null} if not set
	 */
	String getYAxisDescription();

	/**
	 * Returns the description of the z-axis
	 *
	 * @return the description or {@code null} if not set
	 */
	default String getZAxisDescription() {
		// A null result means the z-axis description is not set. This matches the contract of the
		// x and y description methods, so callers must handle null here.
		return null;
	}

}
