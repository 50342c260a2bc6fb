package com.solrevex.charts.plot.util;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.plot.provider.MatchingResult;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Provides various utilities to determine values and settings for {@link ChartConfiguration ChartConfigurations} and
 * {@link ChartPlotConfiguration ChartPlotConfigurations} and containing configurations such as {@link ChartAxisConfiguration
 * ChartAxisConfigurations} and {@link ChartColorAxisConfiguration ChartColorAxisConfiguration} for HTML5 chart plots.
 */
public enum PlotConfigUtilities {

	/**
	 * Single enum constant, so the utilities exist exactly once and need no instance state.
	 */
	INSTANCE;

	private static final String MAP_PREFIX = "map_";

	private PlotConfigUtilities() {
		// no op
	}

	/**
	 * Creates a list of the suggested plot providers for the given {@link ChartData} in descending order. The maximum
	 * size of the list is defined by the given {@code count}. If no matching is found, then the provider of the first
	 * plot type will be returned. See {@link PlotProvider#getMatchingFactorForData(ChartData)}.
	 * <p>
	 * The full list of available chart plot provider can be obtained via
	 * {@link HTML5ChartRegistry#getChartProvider()} and then {@link PlotRegistry#getRegisteredPlotProviders()}.
	 */
	public List<PlotProvider> getSuggestedDefaultPlotProvider(ChartData data, int count, boolean onlyCombinable, String chartType, List<String> availablePlotTypes) {
		if (data == null) {
			throw new IllegalArgumentException("data must not be null!");
		}
		if (count < 1) {
			throw new IllegalArgumentException("count must not be < 1!");
		}
		// A null list means all non-map plot types, but an empty list is rejected because the
		// fallback below reads its first element.
		if (availablePlotTypes != null && availablePlotTypes.isEmpty()) {
			throw new IllegalArgumentException("availablePlotTypes must not be empty!");
		}

		List<Pair<PlotProvider, MatchingResult>> providerAndScoreList = new ArrayList<>();

		List<String> types = availablePlotTypes != null ? availablePlotTypes : getAllPlotTypes();
		for (String type : types) {
			PlotProvider provider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(type);

			// With onlyCombinable set, a provider of a different chart type is skipped as well. A
			// null chartType therefore skips every provider.
			if (provider == null || onlyCombinable && (!provider.isCombinable() || !provider.getChartType().equals(chartType))) {
				continue;
			}

			MatchingResult result = provider.getMatchingFactorForData(data);
			// A score of zero counts as no match, so such providers never compete in the ranking.
			if (result.getMatchingScore() > 0) {
				providerAndScoreList.add(new Pair<>(provider, result));
			}
		}

		// Sorts descending by score times usage factor. Example: score 3 with usage 0.5 gives 1.5
		// and ranks below score 2 with usage 1.0, which gives 2.0. List.sort is stable, so ties
		// keep the order of types.
		providerAndScoreList.sort((p1, p2) ->
				Double.compare(p2.getSecond().getMatchingScore() * p2.getSecond().getUsageFactor(),
						p1.getSecond().getMatchingScore() * p1.getSecond().getUsageFactor()));

		// Only reached when nothing scored. The provider of the first type is then returned with a
		// zero result, so the list is only empty if that type has no registered provider.
		PlotProvider firstProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(types.get(0));
		if (providerAndScoreList.isEmpty() && firstProvider != null) {
			// add some default
			providerAndScoreList.add(new Pair<>(firstProvider,
				new MatchingResult() {

					@Override
					public int getMatchingScore() {
						return 0;
					}

					@Override
					public double getUsageFactor() {
						return 0;
					}
				}));
		}

		// Because count is at least 1, the fallback entry is always kept.
		return providerAndScoreList.stream().limit(count).map(Pair::getFirst).collect(Collectors.toList());
	}

	/**
	 * Checks whether a color axis is required based on the chart configurations.
	 *
	 * @see PlotProvider#hasColorAxis(ChartPlotConfiguration, ChartData)
	 */
	public boolean isColorAxisRequired(ChartConfiguration configuration, ChartData data) {
		// Plot types without a registered provider are ignored. The first provider reporting a
		// color axis decides.
		for (ChartPlotConfiguration plotConfig : configuration.getPlotConfigurations()) {
			PlotProvider plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
			if (plotProvider != null && plotProvider.hasColorAxis(plotConfig, data)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether a map is required based on the chart configurations.
	 * <p>
	 * A map is required if there is a plot/map configuration with the
	 * chart type {@code map}.
	 */
	public boolean isMapRequired(ChartConfiguration configuration) {
		for (ChartPlotConfiguration plotConfig : configuration.getPlotConfigurations()) {
			PlotProvider plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
			// The test is on the provider's chart type, not on the "map_" prefix of the plot type
			// key.
			if (plotProvider != null && "map".equals(plotProvider.getChartType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns {@code true} if the x axis is required, i.e. no map is required.
	 * For more details, see {@link #isMapRequired(ChartConfiguration)}.
	 */
	public boolean isXAxisRequired(ChartConfiguration configuration) {
		return !isMapRequired(configuration);
	}

	/**
	 * Returns {@code true} if the y axis is required, i.e. no map is required.
	 * For more details, see {@link #isMapRequired(ChartConfiguration)}.
	 */
	public boolean isYAxisRequired(ChartConfiguration configuration) {
		return !isMapRequired(configuration);
	}

	/**
	 * Checks whether a z axis is required based on the chart configurations.
	 * <p>
	 * A z axis is required if there is a plot configuration with a plot type that
	 * has the z axis, i.e. {@link PlotProvider#hasZAxis()} returns {@code true}.
	 */
	public boolean isZAxisRequired(ChartConfiguration configuration) {
		for (ChartPlotConfiguration plotConfig : configuration.getPlotConfigurations()) {
			PlotProvider plotProvider = HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
			if (plotProvider != null && plotProvider.hasZAxis()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a complete list of the plot types that are combinable within the given chart type.
	 *
	 * @param chartType
	 * 		The chart type the plot types must belong to.
	 * @param availablePlotTypes
	 * 		Set to {@code null} if you want to check all available plot types.
	 */
	public List<String> getCombinablePlotTypes(String chartType, List<String> availablePlotTypes) {
		// all plot providers are allowed to be used
		if (availablePlotTypes == null) {
			// With a null list, map plot types are never returned, because getAllPlotTypes
			// excludes them.
			availablePlotTypes = getAllPlotTypes();
		}
		return availablePlotTypes.stream()
				// get the provider
				.map(type -> HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getPlotProvider(type))
				// remove entries that have not registered a provider for some reason
				.filter(Objects::nonNull)
				// check for the correct chart type
				.filter(p -> p.getChartType().equals(chartType))
				// only take the combinable providers
				.filter(PlotProvider::isCombinable)
				// extract the key
				.map(PlotProvider::getPlotType)
				.collect(Collectors.toList());
	}

	/**
	 * Returns a complete list of all available plot types that are available for the chart provider within the
	 * HTML5ChartRegistry. If a plot provider was deregistered it will not be available for the following calls.
	 * <p>
	 * In this case available means that the {@link PlotRegistry} contains a {@link PlotProvider} for the
	 * corresponding type and will return it via
	 * {@link com.solrevex.charts.plot.provider.PlotRegistry#getPlotProvider(String)}.
	 * <p>
	 * Map plots are excluded from this.
	 */
	public List<String> getAllPlotTypes() {
		// Map types are told apart only by the "map_" prefix of their plot type key.
		return getAllPlotAndMapTypes().stream()
				// exclude all maps
				.filter(p -> !p.startsWith(MAP_PREFIX))
				.collect(Collectors.toList());
	}

	/**
	 * Returns a complete list of all available plots and map types that are available for the chart provider within
	 * the HTML5ChartRegistry. If a plot provider was deregistered it will not be available for the following calls.
	 * <p>
	 * In this case available means that the {@link PlotRegistry} contains a {@link PlotProvider} for the
	 * corresponding type and will return it via
	 * {@link com.solrevex.charts.plot.provider.PlotRegistry#getPlotProvider(String)}.
	 */
	public List<String> getAllPlotAndMapTypes() {
		// The result follows the order of the registry's provider list.
		return HTML5ChartRegistry.INSTANCE.getChartProvider().getPlotRegistry().getRegisteredPlotProviders().stream()
				.map(PlotProvider::getPlotType)
				.collect(Collectors.toList());
	}

	/**
	 * Returns a complete list of all map types that are available for the chart provider within the
	 * HTML5ChartRegistry. If a plot provider was deregistered it will not be available for the following calls.
	 * <p>
	 * In this case available means that the {@link PlotRegistry} contains a {@link PlotProvider} for the
	 * corresponding type and will return it via
	 * {@link com.solrevex.charts.plot.provider.PlotRegistry#getPlotProvider(String)}.
	 */
	public List<String> getAllMapTypes() {
		return getAllPlotAndMapTypes().stream()
				// exclude all plots
				.filter(p -> p.startsWith(MAP_PREFIX))
				.collect(Collectors.toList());
	}
}
